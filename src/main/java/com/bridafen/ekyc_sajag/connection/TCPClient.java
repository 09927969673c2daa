/*
 * Socket client driven by BridafenClientHandler callbacks. Received payloads are routed by message
 * code into a JSON assembler, and each completed JSON string goes to netProcess. After an
 * unexpected disconnect the client runs timed reconnect rounds. Each round makes up to 11
 * connection attempts, 6 seconds apart; the client then waits 1 minute, or 10 minutes every third
 * round. Reconnect state is static because every attempt builds a new TCPClient and stores it in
 * ObjectHolder.client. A successful connect resets all of that state.
 */
package com.bridafen.ekyc_sajag.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.RespJSONProcessing;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lib.TCPClientProcess;
import lib.BridafenClientHandler;

public class TCPClient extends Client implements TCPClientProcess,
		ReqSent {
	/**
	 * Receives connected and not-available notices. It is nulled after a disconnect or a
	 * not-available report, and clients created by connect() pass null, so reconnected clients
	 * notify no process.
	 */
	private ConnectionProcess process;

	// this variable responsible for class name
	private final String className = getClass().getName();
	/**
	 * Number of reconnect rounds started since the last successful connect; socketDisconnected
	 * stops scheduling new rounds once it reaches 12.
	 */
	private static  int reconnect;
	/**
	 * True while a timer round is running. It stops startReconnectTimerBC from creating a second
	 * timer when failed attempts report disconnects.
	 */
	private static boolean firstStartBC;
	/**
	 * Attempts made in the current round: runs 1 to 11 increment it and connect, and the twelfth
	 * run ends the round.
	 */
	private static int timerCountBC;
	private static Timer timerBC;
	/**
	 * Delay before the next round starts: 0 for the first round after a connect, then 60000 or
	 * 600000 ms.
	 */
	private static long waitInterval;

	public TCPClient(ConnectionProcess mProcess) {
		try {
			process = mProcess;
			// Registers this instance as the callback target. If construction throws, client stays
			// unset and the error is only printed.
			client = new BridafenClientHandler("Client", "Connect to Server", 8,
					24, this);
		} catch (Exception e) {
			onError("Error in in creating object:" + getClass().getName(), e);
		}
	}
	/**
	 * Static so any instance can stop the shared round timer; it is harmless to call when no timer
	 * exists.
	 */
	public static void cancelTimer() {
		if(timerBC!=null)
		{
			timerBC.cancel();
			timerBC = null;
		}

	}
	public TCPClient() {
		this(null);
	}

	private void notifyReconnect(boolean reconnect, String message) {
	}


	@Override
	public void socketConnected() {
		createLog("socketConnected");

		try {
				// Resetting here means the next unexpected drop starts again at round 1 with no
				// delay.
				firstStartBC = false;
				reconnect = 0;
				timerCountBC = 0;
				waitInterval = 0;
				if (timerBC != null) {
					cancelTimer();
					createLog("timer stop");
				}

			if(process != null)
				process.connected();
		} catch (Exception e) {
			onError("Error in in " + className, e);

		}
		notifyReconnect(false, "");
	}

	@Override
	public void socketNotAvailable() {
		try {
			createLog("socketNotAvailable");
			// Both references are cleared so later code sees no live client. Unlike a disconnect,
			// this path never schedules reconnection.
			client = null;
			ObjectHolder.client = null;
			if(process != null)
			{
				process.serverNotAvailable();
				process = null;
			}
		} catch (Exception e) {
			onError("Error in in " + className, e);
		}
	}

	@Override
	public void socketDisconnected() {
		try {
			createLog("socketDisconnected1");
			client = null;
			ObjectHolder.client = null;
			process = null;
			// A disconnect flagged as manual is not retried. The flag is cleared afterwards, so
			// the next unexpected drop is retried.
			if (!isManualDisconnected) {
				createLog("Reconnect : " + reconnect);
				// The 12-round limit is checked only here, not inside the timer chain.
				if(reconnect < 12) {
					startReconnectTimerBC(waitInterval);
				}else {
					createLog("Could not connect to server. Please check your connection.");
					GlobalClass.handleUiThread_Toast(GlobalClass.mainContext, "Could not connect to server. Please check your connection.");
				}
			}

			isManualDisconnected = false;
		} catch (Exception e) {
			onError("Error in " + className, e);
		}

	}

	@Override
	public void dataSendingFailed(byte[] data) {
		// this methods process for exception for data sent
		System.err.println("data sending failed");
	}

	@Override
	public void dataSent(byte[] data) {
	}

	@Override
	public void reqSent(int msgCode) {
	}
	public void startReconnectTimerBC(long retrytime) {

		createLog("Wait interval : " + retrytime);
		// Only the first round after a connect has a wait interval of 0, so nothing is logged for
		// it.
		if(waitInterval > 0)
		{
			createLog("Retry after "+((int)(waitInterval/1000))+" seconds...");
			notifyReconnect(true, "Retry after "+((int)(waitInterval/1000))+" seconds...");
		}
		// this method is used for reconnect
		if (!firstStartBC) {
			reconnect++;
			// Cancelling first keeps at most one round timer alive.
			if (timerBC != null) {
				timerBC.cancel();
				timerBC = null;
			}
			timerBC = new Timer();
			timerBC.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {

						// Set before connecting so that disconnects from this round's failed
						// attempts are ignored by startReconnectTimerBC.
						firstStartBC = true;

						// The twelfth run ends the round: it clears the flag and timer, picks the
						// next delay, and starts a new round.
						if (timerCountBC > 10) {
							timerCountBC = 0;
							firstStartBC = false;
							cancelTimer();
							// every third round waits 10 minutes, otherwise 1 minute
							if(reconnect % 3 == 0) {
								// The check runs before reconnect is incremented. After rounds 1
								// and 2 the wait is 60 s; after round 3, 600 s; then 60, 60, 600,
								// and so on.
								waitInterval = 600000L;
							}else {
								waitInterval = 60000L;
							}
							startReconnectTimerBC(waitInterval);
						} else {
							timerCountBC++;
							// After incrementing, the count is at most 11, so only the 11th
							// attempt connects without sending a notice.
							if (timerCountBC <= 10) {
								notifyReconnect(true, "Connection Failed. #Attempts : "
										+ timerCountBC
										+ ". Reconnecting in 6 seconds...");
							}
							connect();
						}
						createLog("In TimerBC : " + timerCountBC);
					} catch (Exception e) {
						e.printStackTrace();
						createLog("Timer Exception ..");
					}
				}
			}, retrytime, 6000L);
		}
	}

	/**
	 * Each attempt replaces ObjectHolder.client with a fresh instance. Success or failure arrives
	 * through that instance's socket callbacks, not through a return value.
	 */
	private void connect() {
		try {
			createLog("connect: ");
			ObjectHolder.client = new TCPClient(null);
			ObjectHolder.client.connect(Config.BC_IP, Config.BC_PORT);
		} catch (Exception e) {
			onError("Error in in connect method: " + getClass().getName(), e);
		}
	}

	@Override
	public void onDataReceived(byte[] data, int msgCode) {
		onDataProcess(data, msgCode);
	}

	@Override
	public void onError(String methodName, Exception e) {
		System.err.println(methodName);
		e.printStackTrace();
	}

	private void notifyUI(byte[] data, int msgCode) {

		try {
			final Handler uiHandler = getHandler(msgCode);
			if (uiHandler != null) {
				Message msg = Message.obtain(uiHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("msgCode", msgCode);
				bundle.putByteArray("orgData", data);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			onError("Error in in notify:" + className, e);

		}
	}

	@Override
	public void createLog(String data) {
		System.out.println(data+":"+new Date());
	}
	/**
	 * Codes 212, 304, 307 and 309 use the image parser; 210 and 211 use the fetch-image parser.
	 * Code 301 stores fund-transfer credentials and also forwards the raw bytes to the brokerage
	 * handler. All other codes use the plain parser.
	 */
	private void onDataProcess(byte[] data, int msgCode) {
		try
		{
			switch (msgCode){
				case 212:
				case 304:
				case 307:
				case 309:{
					setImageData(data,msgCode);
					break;
				}
				case 210:
				case 211:
				{
					setfetchImgData(data,msgCode);
					break;
				}
				case 301:
				{
					ObjectHolder.fundTransferHandler.setCredentials(data);
					notifyFundTransfer(data,msgCode);
					break;
				}
				default:
				{
					setData(data,msgCode);
					break;
				}
			}
		} catch (Exception e) {
			onError("Error in in data receive:" + className, e);
		}

	}
	private void setImageData(byte[]  data,int msgCode)
	{
		// Data arriving while netProcess is null is dropped without buffering.
		if(netProcess!=null){
			// One assembler is kept across calls, so a message split over several packets
			// accumulates until getDc() returns 1.
			if (respJSONProcessing==null)
				respJSONProcessing = new RespJSONProcessing();
			respJSONProcessing.processDataJSONObject(data);

			if (respJSONProcessing.getDc()==1)
			{
				GlobalClass.printLog("TCP" + respJSONProcessing.getJsonStringIMG());
				netProcess.process(respJSONProcessing.getJsonStringIMG(), msgCode);

				// Cleared so the next message starts with a new assembler.
				respJSONProcessing= null;
			}
		}

	}

	private void setfetchImgData(byte[]  data, int msgCode)
	{
		if(netProcess!=null){
			if (respJSONProcessing==null)
				respJSONProcessing = new RespJSONProcessing();

			respJSONProcessing.processDatafetchimg(data);

			if (respJSONProcessing.getDc()==1)
			{
				GlobalClass.printLog(respJSONProcessing.getJsonString());
				netProcess.process(respJSONProcessing.getJsonString(), msgCode);

				respJSONProcessing= null;
			}
		}
	}
	private void setData(byte[]  data,int msgCode)
	{
		if(netProcess!=null){
			if (respJSONProcessing==null)
				respJSONProcessing = new RespJSONProcessing();

			respJSONProcessing.processData(data);

			if (respJSONProcessing.getDc()==1)
			{
				GlobalClass.printLog(respJSONProcessing.getJsonString());
				netProcess.process(respJSONProcessing.getJsonString(), msgCode);

				respJSONProcessing= null;
			}
		}
	}
	private void notifyFundTransfer(byte[] data, int msgCode) {
		try
		{
			// Static handler owned by the brokerage screen; when it is null the message is skipped
			// inside sendDataToHandler.
			final Handler uiHandler = BrokerageDetails_New.uiHandler;
			 sendDataToHandler(uiHandler,msgCode, data);
		} catch (Exception e) {
			onError("Error in in notify:" + className, e);

		}
	}
	/**
	 * this method responsible for pass request to server
	 *
	 * @param data
	 * @param msgCode
	 */

	private void sendReq(byte[] data, int msgCode) {
		new SendDataToServer(GlobalClass.mainContext, this, msgCode, data, false).execute();
	}

	/**
	 * this method passes the message code to the given handler
	 *
	 * @param uiHandler
	 * @param msgCode
	 */
	private void sendDataToHandler(final Handler uiHandler, int msgCode) {
		// Handlers read the keys msgCode and orgData, so these names must match on both sides.
		if (uiHandler != null) {
			try {

				Message msg = Message.obtain(uiHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("msgCode", msgCode);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} catch (Exception e) {
				onError("Error in in " + className, e);
			}
		}
	}

	/**
	 * this method passes the message code and data to the given handler
	 *
	 * @param uiHandler
	 * @param msgCode
	 * @param data
	 */
	private void sendDataToHandler(final Handler uiHandler, int msgCode,
								   byte[] data) {
		if (uiHandler != null) {
			try {

				Message msg = Message.obtain(uiHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("msgCode", msgCode);
				bundle.putByteArray("orgData", data);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} catch (Exception e) {
				onError("Error in in " + className, e);
			}
		}
	}

	private void sendDataToHandler(final Handler uiHandler, int msgCode,
								   int scripCode, byte[] data) {
		if (uiHandler != null) {
			try {

				Message msg = Message.obtain(uiHandler);
				Bundle bundle = new Bundle();
				bundle.putInt("msgCode", msgCode);
				// scripCode adds a third key beside msgCode and orgData.
				bundle.putInt("scripCode", scripCode);
				bundle.putByteArray("orgData", data);
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			} catch (Exception e) {
				onError("Error in in " + className, e);
			}
		}
	}
	/**
	 * this method returns the handler assigned to a message code
	 * 
	 * @param msgCode
	 * @return
	 */
	private Handler getHandler(int msgCode) {
		
				return null;
		
	}

	/**
	 * Public, and not set by either constructor. Until a caller assigns it, every parsed payload
	 * is discarded.
	 */
	public NetProcess netProcess;
	/**
	 * Partial-message buffer shared by all three parsers; it is null between completed messages.
	 */
	private RespJSONProcessing respJSONProcessing;



}
