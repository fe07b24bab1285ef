package com.pelvolix.mlds.component.download.back;

/**
 * 多线程分段下载器的基类（分段进度由 MultiDownloadDao 保存）
 */
public abstract class MultiDownloader {
}
