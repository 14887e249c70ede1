package obvivia.com.app.app;

/**
 * Matches the limit of 20 hard-coded in the list requests, but they do not read this constant.
 */
public interface AppConstant {
    public final static int PAGE_SZIE = 20;
}
