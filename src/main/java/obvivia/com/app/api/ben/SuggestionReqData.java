/*
 * Request body carrying one free-text string, remart, which the constructor sets through its
 * setter.
 */
package obvivia.com.app.api.ben;

public class SuggestionReqData extends BaseReq {
    private String remart;

    public SuggestionReqData(String remart){

        setRemart(remart);
    }

    public String getRemart() {
        return remart;
    }

    public void setRemart(String remart) {
        this.remart = remart;
    }
}
