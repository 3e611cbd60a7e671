package com.cylevan.splitter;

/**
 * Read-only accessors shared by AppSetting and its Builder, so callers can read either one without
 * building. Fields that were never set read as defaults: empty string for bucket and tokenValue, 0
 * for the numeric fields, false for the booleans.
 */
public interface AppSettingOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>bool welcomePageShown = 1;</code>
   * @return The welcomePageShown.
   */
  boolean getWelcomePageShown();

  /**
   * <code>bool appSettingInit = 2;</code>
   * @return The appSettingInit.
   */
  boolean getAppSettingInit();

  /**
   * <code>string bucket = 3;</code>
   * @return The bucket.
   */
  java.lang.String getBucket();
  /**
   * <code>string bucket = 3;</code>
   * @return The bytes for bucket.
   */
  com.google.protobuf.ByteString
      getBucketBytes();

  /**
   * <code>string tokenValue = 4;</code>
   * @return The tokenValue.
   */
  java.lang.String getTokenValue();
  /**
   * <code>string tokenValue = 4;</code>
   * @return The bytes for tokenValue.
   */
  com.google.protobuf.ByteString
      getTokenValueBytes();

  /**
   * <code>int64 expirationTime = 5;</code>
   * @return The expirationTime.
   */
  long getExpirationTime();

  /**
   * <code>bool isPurchase = 6;</code>
   * @return The isPurchase.
   */
  boolean getIsPurchase();

  /**
   * <code>bool rateUsShown = 7;</code>
   * @return The rateUsShown.
   */
  boolean getRateUsShown();

  /**
   * <code>int32 appOpenTimes = 8;</code>
   * @return The appOpenTimes.
   */
  int getAppOpenTimes();

  /**
   * <code>int64 lastRateUsShowTime = 9;</code>
   * @return The lastRateUsShowTime.
   */
  long getLastRateUsShowTime();
}
