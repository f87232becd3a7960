/*
 * Describes one purchasable product. It combines catalogue fields copied from a SkuRecord by parse
 * with store price fields filled by the mergePrice overloads, and SkuCache serializes it with
 * fastjson. Each field uses the JSON name in its annotation, and purchase is left out of
 * serialization. totalPrice holds the pre-discount text that BillingHelper.getDisplayPrice
 * computes from priceMicros, currency and discount.
 */
package com.norrara.wordchoco.game.billing;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.checkout.SkuDetails;
import com.norrara.wordchoco.network2.SkuRecord;
import com.norrara.wordchoco.utils.EscapeProguard;

public class SkuItem implements EscapeProguard {
    /**
     * id
     */
    @JSONField(name = "productId")
    private String productId;

    /**
     * 价格
     */
    @JSONField(name = "price")
    private String price;

    /**
     * 数字单位的价格
     */
    @JSONField(name = "priceMicros")
    private long priceMicros;

    /**
     * 类型
     */
    @JSONField(name = "type")
    private String type;

    /**
     * 货币单位
     */
    @JSONField(name = "currency")
    private String currency;

    /**
     * 商品名称
     */
    @JSONField(name = "title")
    private String title;

    /**
     * 优先级
     */
    @JSONField(name = "priority")
    private int priority;

    /**
     * Passed along with the type and product id to startPurchaseFlow by
     * BillingHelper.purchaseItem.
     */
    @JSONField(name = "payLoad")
    private String payLoad;

    /**
     * The fraction taken off the full price: 0.25 makes the current price 75% of totalPrice. A
     * value of 1 or more makes getDisplayPrice fall back to the price text.
     */
    @JSONField(name = "discount")
    private float discount;

    @JSONField(name = "isActive")
    private boolean isActive;

    /**
     * serialize=false keeps it out of the "bsi" JSON, so it exists only in memory.
     */
    @JSONField(serialize = false)
    private Purchase purchase;

    @JSONField(name = "coins")
    private long coins;

    @JSONField(name = "popularType")
    private int popularType;

    @JSONField(name = "canSelect")
    private boolean canSelect;

    @JSONField(name = "pictureId")
    private int pictureId;

    @JSONField(name = "isPrivilege")
    private boolean isPrivilege = false;

    @JSONField(name = "extraCoins")
    private int extraCoins;

    @JSONField(name = "extraTag")
    private int extraTag;

    /**
     * The formatted price before discount; only the mergePrice overloads fill it.
     */
    @JSONField(name = "totalPrice")
    private String totalPrice;

    @JSONField(name = "endTime")
    private long endTime;

    /**
     * totalPrice is computed last because getDisplayPrice reads the currency and micros set just
     * above. For example, 2,990,000 micros with discount 0 gives the same formatted 2.99 for both
     * price and totalPrice. Null details leave the item unchanged.
     */
    public void mergePrice(SkuDetails details) {
        if (details == null) return;
        setCurrency(details.price.currency);
        setPrice(BillingHelper.getPriceText(details));
        setPriceMicros(details.price.amountMicros);
        setTotalPrice(BillingHelper.getDisplayPrice(this));
    }

    /**
     * Copies the price fields only when the product ids match, and two null ids also match; title
     * and catalogue fields are kept. Returns this, and a null item leaves everything unchanged.
     */
    public SkuItem mergePrice(SkuItem item) {
        if (item == null) return this;
        if (TextUtils.equals(item.getProductId(), this.getProductId())) {
            setCurrency(item.currency);
            setPrice(item.price);
            setPriceMicros(item.priceMicros);
            setTotalPrice(item.totalPrice);
        }
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public int getPopularType() {
        return popularType;
    }

    public void setPopularType(int popularType) {
        this.popularType = popularType;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    /**
     * The annotation binds this setter to the "isPrivilege" key, so fastjson can fill the field
     * from cached JSON even though the setter's name differs.
     */
    @JSONField(name = "isPrivilege")
    public void setCanPrivilege(boolean canPrivilege) {
        isPrivilege = canPrivilege;
    }

    public boolean isPrivilege() {
        return isPrivilege;
    }

    public int getExtraCoins() {
        return extraCoins;
    }

    public void setExtraCoins(int extraCoins) {
        this.extraCoins = extraCoins;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setExtraTag(int extraTag) {
        this.extraTag = extraTag;
    }

    public int getExtraTag() {
        return extraTag;
    }

    /**
     * Copies catalogue fields only. price, priceMicros, currency, title, totalPrice, canSelect and
     * purchase are not set here, so the prices stay empty until a mergePrice call fills them.
     */
    public static SkuItem parse(SkuRecord sk) {
        SkuItem si = new SkuItem();
        si.setType(sk.type);
        si.setPriority(sk.priority);
        si.setPayLoad(sk.payLoad);
        si.setProductId(sk.productId);
        si.setDiscount(sk.discount);
        si.setActive(sk.active);
        si.setCoins(sk.coins);
        si.setPopularType(sk.popularType);
        si.setPictureId(sk.pictureId);
        si.setCanPrivilege(sk.privilege);
        si.setExtraCoins(sk.extraCoins);
        si.setEndTime(sk.endTime);
        si.setExtraTag(sk.extraTag);
        return si;
    }
}
