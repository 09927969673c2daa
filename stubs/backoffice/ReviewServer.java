/*
 * Part of the back-office replacement (see BackOfficeServer): the review screen's messages and
 * servlets. SKELETON: issue 4 fills it in.
 */
package backoffice;

class ReviewServer {

    static void register(BackOfficeServer server) {
    }
}
