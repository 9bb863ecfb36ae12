// Stand-in server (not part of the app): one endpoint handler.
package stubserver;

public interface Route {

    /**
     * Answers one request. Runs on the server's single thread, so it may read and change the
     * store without locking.
     */
    Reply handle(Req req) throws Exception;
}
