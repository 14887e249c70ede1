package obvivia.com.app.app;

/**
 * Page size of the paged list requests.
 */
public interface AppConstant {
    public final static int PAGE_SZIE = 20;
}
