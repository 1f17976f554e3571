/*
 * Runs one HTTP request with AsyncTask: doInBackground on a worker thread, then onPostExecute on
 * the main thread, which hands the text to OnResponse. The three listener sub-interfaces turn
 * OnResponse into their own callback names through default methods. setIsget and the listener must
 * be set before execute, since doInBackground reads isGet and onPostExecute reads the listener.
 */
package in.velbeno.async;

import android.os.AsyncTask;

import in.velbeno.route.ServerRequest;

/**
 * Sends one request to the URL given to execute: a form POST of the body given to the
 * constructor, or a GET with the body as the query after setIsget(true). The listener gets the
 * reply on the main thread, or "" when the request fails.
 */
public class ServerConnector extends AsyncTask<String, Void, String> {

    public interface onAsyncTaskComplete {
        void OnResponse(String output);
    }

    public interface DataDowmloadListner extends onAsyncTaskComplete {
        /**
         * Both callbacks run for every response, so an implementer overrides whichever one it
         * needs.
         */
        default void onDowmloadCompleted(String output) {
        }

        default void onDataDownload(String output) {
        }

        @Override
        default void OnResponse(String output) {
            onDowmloadCompleted(output);
            onDataDownload(output);
        }
    }

    public interface DataDowmloadListener extends onAsyncTaskComplete {
        void onDownloadComplete(String output);

        @Override
        default void OnResponse(String output) {
            onDownloadComplete(output);
        }
    }

    public interface OnLivedatalistener extends onAsyncTaskComplete {
        void setDataDownload(String output);

        @Override
        default void OnResponse(String output) {
            setDataDownload(output);
        }
    }

    private final String formBody;
    private boolean isGet;
    private onAsyncTaskComplete listener;

    public ServerConnector(String formBody) {
        // A null body becomes "", so a GET adds no query and a POST sends an empty body.
        this.formBody = formBody == null ? "" : formBody;
    }

    public void setIsget(boolean isGet) {
        this.isGet = isGet;
    }

    public void setDataDowmloadListner(onAsyncTaskComplete listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if (isGet) {
                String url = params[0];
                if (!formBody.isEmpty()) {
                    url += (url.contains("?") ? "&" : "?") + formBody;
                }
                return ServerRequest.send(url, "GET", null, null);
            }
            return ServerRequest.send(params[0], "POST", "application/x-www-form-urlencoded", formBody.getBytes("UTF-8"));
        } catch (Exception e) {
            // Every failure, including a call without a URL argument, comes back as "", the same
            // as an empty reply.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.OnResponse(result);
        }
    }
}
