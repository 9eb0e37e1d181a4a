// Stand-in for the Aliyun OSS SDK (com.aliyun.mbaas.oss) OSSException: why an upload failed.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

    public OSSException(Throwable cause) {
        super(cause);
    }
}
