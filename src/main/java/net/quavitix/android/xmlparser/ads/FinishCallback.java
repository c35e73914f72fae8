package net.quavitix.android.xmlparser.ads;

/**
 * 结束
 */
public interface FinishCallback {

    /**
     * 执行完成后
     */
    void onComplete();

}
