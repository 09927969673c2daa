/*
 * Exercises the removal paths of three registries: ClientLoginHandler and RCSocketHandler by
 * session, ImeiHandler by client code. The lookups show keys are matched without regard to case,
 * and that a removal clears only entries still bound to what was removed.
 */
package handler;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.apache.mina.core.session.DummySession;
import org.junit.Test;

public class RegistryTest {

	@Test
	public void removalsDropEveryEntryOfTheirKey() {
		DummySession s1 = new DummySession(), s2 = new DummySession();
		ClientLoginHandler logins = new ClientLoginHandler();
		logins.setClientImeiAddress("C1", "IMEI-A", s1);
		logins.setClientImeiAddress("C1", "IMEI-B", s1);
		logins.setClientImeiAddress("C1", "IMEI-C", s2);
		// Removing s1 drops both IMEIs registered through it, but IMEI-C stays under c1 because it
		// was bound to s2.
		logins.remove(s1);
		assertNull(logins.getSocket("imei-a"));
		assertNull(logins.getClientCode("imei-b"));
		assertSame(s2, logins.getSocket("IMEI-C"));
		assertEquals(Arrays.asList("imei-c"), logins.getImeiList("c1"));

		RCSocketHandler sockets = new RCSocketHandler();
		sockets.setClientSocket(" C1 ", s1);
		sockets.setClientLoginData("c1", new byte[] { 1 });
		sockets.storeOrderMsg("O1", new StructStoreMsg(new byte[] { 2 }));
		// s2 was never registered here, so nothing is removed and an empty client code comes back.
		assertEquals("", sockets.removeClientSocket(s2));
		assertEquals("c1", sockets.removeClientSocket(s1));
		assertNull(sockets.getClientSocket("c1"));
		assertNull(sockets.getClientLoginData("c1"));
		// Order messages are not tied to a session, so they outlive the removal of one.
		assertTrue(sockets.containsOrderMsg("o1"));
		DummySession again = new DummySession();
		// Client code c1 is rebound to a newer session; removing the older one still reports c1,
		// but keeps the newer session and its login data.
		sockets.setClientSocket("c1", s1);
		sockets.setClientSocket("c1", again);
		sockets.setClientLoginData("c1", new byte[] { 3 });
		assertEquals("c1", sockets.removeClientSocket(s1));
		assertSame(again, sockets.getClientSocket("c1"));
		assertArrayEquals(new byte[] { 3 }, sockets.getClientLoginData("c1"));

		ImeiHandler imeis = new ImeiHandler();
		imeis.setClientImeiAddress("C1", "IMEI-A");
		imeis.remove("c1");
		assertNull(imeis.getImeiNo("C1"));
		assertNull(imeis.getClientCode("imei-a"));
		imeis.setClientImeiAddress("C1", "IMEI-B");
		// IMEI-B is now claimed by C2 as well; removing c1 must leave the mapping C2 set last.
		imeis.setClientImeiAddress("C2", "IMEI-B");
		imeis.remove("c1");
		assertEquals("c2", imeis.getClientCode("imei-b"));
	}
}
