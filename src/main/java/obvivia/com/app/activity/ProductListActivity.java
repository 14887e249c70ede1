/*
 * Fetches the product list once when the screen is created and builds it in code inside one
 * vertical container. The server result is split into two groups by service group. Each non-empty
 * group gets a bold header followed by one card per item, and an empty-state text replaces them
 * when there is nothing to show. Margins and sizes go through dp() so they scale with screen
 * density. Each card opens ProductDetailActivity with the item's id, and its price line and action
 * label change with the item's completion flag and upgrade credit.
 */
package obvivia.com.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.squareup.picasso.Picasso;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.ProductItem;
import obvivia.com.app.utils.RxResquest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {

    /**
     * Both views are looked up in onCreate before loading starts, so the load callbacks can use
     * them.
     */
    private LinearLayout container;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        container = findViewById(R.id.product_container);
        emptyText = findViewById(R.id.empty_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts only after the views are bound, because renderProducts writes to
        // container and emptyText.
        loadProducts();
    }

    private void loadProducts() {
        // io_main delivers the result on the main thread, which is needed because Next turns it
        // straight into views. On error only a toast is shown, so any cards already on screen
        // stay.
        Api.getDefault(1)
                .getProducts(new BaseRequest<>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<ProductItem>>(this, "正在加载", true) {
                    @Override
                    protected void Next(List<ProductItem> data) {
                        renderProducts(data);
                    }

                    @Override
                    protected void Error(String message) {
                        showLongToast(message);
                    }
                }.rxSubscriber);
    }

    private void renderProducts(List<ProductItem> items) {
        // Clearing first means a repeated call replaces the cards instead of appending to them.
        container.removeAllViews();
        List<ProductItem> regularItems = new ArrayList<>();
        List<ProductItem> universityItems = new ArrayList<>();
        // A null list is handled like an empty one and leads to the empty-state text.
        if (items != null) {
            for (ProductItem item : items) {
                // Only the exact string UNIVERSITY selects the second group. Any other value,
                // including null, goes to the regular group, and each group keeps the server
                // order.
                if ("UNIVERSITY".equals(item.getServiceGroup())) {
                    universityItems.add(item);
                } else {
                    regularItems.add(item);
                }
            }
        }

        // In the empty case nothing is added back, so the container stays cleared.
        if (regularItems.isEmpty() && universityItems.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        // Regular products always come before university ones whatever the server order, and a
        // group with no items gets no header.
        if (!regularItems.isEmpty()) {
            addSection("志愿填报", regularItems);
        }
        if (!universityItems.isEmpty()) {
            addSection("大学规划", universityItems);
        }
    }

    /**
     * The header and the cards are added as siblings in the same container, so the child order is
     * header, its cards, then the next header.
     */
    private void addSection(String title, List<ProductItem> items) {
        TextView sectionHeader = new TextView(this);
        sectionHeader.setText(title);
        sectionHeader.setTextColor(Color.parseColor("#222B27"));
        sectionHeader.setTextSize(20);
        sectionHeader.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // At density 2.0, dp(8) is 16px and dp(10) is 20px.
        sectionParams.topMargin = dp(8);
        sectionParams.bottomMargin = dp(10);
        container.addView(sectionHeader, sectionParams);

        for (ProductItem item : items) {
            container.addView(buildCard(item));
        }
    }

    /**
     * Builds one card as a vertical stack: cover image, name, optional subtitle, price or result
     * line, optional credit line and action label. The whole card is the click target.
     */
    private View buildCard(final ProductItem productItem) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.bottomMargin = dp(14);
        card.setLayoutParams(cardParams);
        card.setBackground(makeCardBackground());
        card.setClickable(true);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(170));
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#EAF4EF"));
        // With no URL (null or empty), the image view keeps its pale background as a placeholder
        // at the same 170dp height.
        if (!TextUtils.isEmpty(productItem.getCoverImgUrl())) {
            Picasso.with(this)
                    .load(productItem.getCoverImgUrl())
                    .into(imageView);
        }
        card.addView(imageView);

        TextView nameText = new TextView(this);
        nameText.setText(productItem.getName());
        nameText.setTextColor(Color.parseColor("#222B27"));
        nameText.setTextSize(18);
        nameText.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(14);
        card.addView(nameText, nameParams);

        // The subtitle view is added only for non-empty text, so cards without one have no blank
        // gap.
        if (productItem.getSubtitle() != null && productItem.getSubtitle().length() > 0) {
            TextView subtitleText = new TextView(this);
            subtitleText.setText(productItem.getSubtitle());
            subtitleText.setTextColor(Color.parseColor("#7D8983"));
            subtitleText.setTextSize(13);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            subtitleParams.topMargin = dp(5);
            card.addView(subtitleText, subtitleParams);
        }

        TextView priceText = new TextView(this);
        // Credit counts only when strictly above zero, so null or 0 gives the plain total label
        // and no credit line. It is computed before the branch because it also decides whether the
        // credit line below is added.
        boolean hasUpgradeCredit = productItem.getUpgradeCredit() != null
                && productItem.getUpgradeCredit().compareTo(BigDecimal.ZERO) > 0;
        // A completion flag of exactly 1 replaces the price with the result school and major.
        // safe() turns missing values into empty strings so the word null never appears.
        if (productItem.getServiceCompleted() == 1) {
            priceText.setText("已完成  " + safe(productItem.getResultSchool()) + " " + safe(productItem.getResultMajor()));
            priceText.setTextColor(Color.parseColor("#2E8B57"));
            priceText.setTextSize(16);
        } else {
            String priceLabel = hasUpgradeCredit ? "升级专享 ￥" : "总价 ￥";
            // For a price of 1999.5 and 3 stages, the price shows as 1999.50 with a count of 3. A
            // null price prints 0.00.
            priceText.setText(priceLabel + decimal(productItem.getPrice()) + "  ·  共" + productItem.getStageCount() + "期");
            priceText.setTextColor(Color.parseColor("#E96E63"));
            priceText.setTextSize(21);
            priceText.setTypeface(null, Typeface.BOLD);
        }
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceParams.topMargin = dp(10);
        card.addView(priceText, priceParams);

        // Because this depends only on hasUpgradeCredit, the credit line also appears on completed
        // cards. The extra-discount part is appended only when that discount is above zero.
        if (hasUpgradeCredit) {
            TextView upgradeText = new TextView(this);
            String extra = "原服务已付抵扣 ￥" + decimal(productItem.getUpgradeCredit())
                    + (productItem.getExtraDiscount() != null
                        && productItem.getExtraDiscount().compareTo(BigDecimal.ZERO) > 0
                            ? "  额外优惠 ￥" + decimal(productItem.getExtraDiscount())
                            : "");
            upgradeText.setText(extra);
            upgradeText.setTextColor(Color.parseColor("#D98B00"));
            upgradeText.setTextSize(13);
            card.addView(upgradeText);
        }

        TextView action = new TextView(this);
        // Completion takes precedence over the paid-off state when the label is chosen.
        String actionText = productItem.getServiceCompleted() == 1
                ? "查看服务结果"
                : (productItem.isAllStagesPaid() ? "分期已结清" : "查看分期");
        action.setText(actionText);
        action.setTextColor(Color.WHITE);
        action.setTextSize(15);
        action.setGravity(Gravity.CENTER);
        action.setBackgroundResource(R.drawable.btn_green_c);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(42));
        actionParams.topMargin = dp(14);
        card.addView(action, actionParams);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                intent.putExtra("productId", productItem.getId());
                startActivity(intent);
            }
        });
        return card;
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    private GradientDrawable makeCardBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(12));
        drawable.setStroke(dp(1), Color.parseColor("#E4EBE7"));
        return drawable;
    }

    private String decimal(BigDecimal value) {
        // Rounds half up to two places and prints without an exponent. For example, 12.345 becomes
        // 12.35 and 1E+3 becomes 1000.00, and null shows as 0.00.
        return value == null ? "0.00" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.75, dp(16) is 44 and dp(170) is 467.5, which
        // rounds to 468.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
