/*
 * Turns the product array in the reply data into a list of MrProduct objects.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrProduct;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询商品结果
 */
public class QueryItemResponse extends ResponseData {

    public QueryItemResponse(String response) {
        super(response);
    }

    public List<MrProduct> getItems() {
        List<MrProduct> items = new ArrayList<>();
        JSONArray array = data.optJSONArray(MrConstants.PRODUCT);
        // A missing array yields an empty list rather than null, because the null check in the
        // loop condition stops the loop before it runs.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new MrProduct(array.optJSONObject(i)));
        }
        return items;
    }
}
