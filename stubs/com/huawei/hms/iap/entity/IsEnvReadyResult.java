// Stand-in for HMS IAP: result of a successful environment check.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
