/*
 * Wraps one ad adapter with its ad slot and creation time as a bidding candidate that sorts by the
 * adapter's own priority comparison. Query methods answer null or false when the adapter or slot
 * is null, instead of throwing.
 */
package com.bytedance.msdk.core.bidding.candidate;

import com.bytedance.msdk.adapter.AdAdapter;
import com.bytedance.msdk.api.slot.AdSlot;

public class BidCandidate implements Comparable {
    // 广告适配器
    public AdAdapter adapter;
    // 广告的创建时间
    public long createTime;
    // 当前adpater的广告位
    public AdSlot adSlot;
    // 广告是否上报
    public boolean reported = false;

    public BidCandidate(AdAdapter adapter, long createTime, AdSlot adSlot) {
        this.adapter = adapter;
        this.createTime = createTime;
        this.adSlot = adSlot;
    }

    // 排序规则由适配器决定
    public int compareByPriority(BidCandidate other) {
        // Both this and the other candidate must have a non-null adapter, or this throws
        // NullPointerException.
        return adapter.comparePriority(other.adapter);
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException if a non-BidCandidate is mixed into the sorted
        // collection.
        return compareByPriority((BidCandidate) o);
    }

    public String getAdSlotId(){
        return adSlot == null ? null : adSlot.getAdUnitId();
    }

    public String getAdapterName(){
        return adapter == null ? null :  adapter.getAdapterName();
    }

    public boolean isReady() {
        return adapter == null ? false : adapter.isReady();
    }

    public boolean canShow() {
        // Short-circuit order checks both nulls before any adapter call, then requires a valid
        // adapter that accepts this slot's unit id.
        return adapter != null && adSlot != null && !adapter.isInvalid() && adapter.canShow(adSlot.getAdUnitId());
    }

    public boolean isReported() {
        return reported;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public void setAdapterEnabled(boolean canShow) {
        // With no adapter, the call is a silent no-op.
        if (adapter == null) return;
        adapter.setEnabled(canShow);
    }
}
