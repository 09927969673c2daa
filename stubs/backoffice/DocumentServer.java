/*
 * Part of the back-office replacement (see BackOfficeServer): the documents screen's messages and
 * servlets. SKELETON: issue 3 fills it in.
 */
package backoffice;

class DocumentServer {

    static void register(BackOfficeServer server) {
    }
}
