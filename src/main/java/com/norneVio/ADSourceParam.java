package com.norneVio;

/**
 * 广告源参数，交给各代理的 loadAdSource。代理不读取其中的成员。
 */
public class ADSourceParam {
}
