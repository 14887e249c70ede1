/*
 * Image upload request: the constructor stores the image string in base64Img and a type string in
 * imgType; neither field has an initializer, so declaring them after the constructor changes
 * nothing.
 */
package obvivia.com.app.api.ben;

public class UpImageReqData extends BaseReq {
    public UpImageReqData(String img,String type) {

        setBase64Img(img);
        setImgType(type);

    }

    private String base64Img;
    private String imgType;

    public String getBase64Img() {
        return base64Img;
    }

    public void setBase64Img(String base64Img) {
        this.base64Img = base64Img;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
}
