package in.velbeno.Activities;

/**
 * Opens the page of extra "url" from a notification: the web page screen under the name its caller uses.
 */
public class UrlRedirectionActivity extends WebviewActivity {
}
