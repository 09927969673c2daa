/*
 * Part of the back-office replacement (see BackOfficeServer): the eSign screen's messages and
 * servlets. SKELETON: issue 5 fills it in.
 */
package backoffice;

class EsignServer {

    static void register(BackOfficeServer server) {
    }
}
