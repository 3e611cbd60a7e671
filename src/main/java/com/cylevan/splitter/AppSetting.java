package com.cylevan.splitter;

public final class AppSetting extends
        com.google.protobuf.GeneratedMessageLite<
            AppSetting, AppSetting.Builder> implements
        AppSettingOrBuilder {
  private AppSetting() {
    bucket_ = "";
    tokenValue_ = "";
  }
  public static final int WELCOMEPAGESHOWN_FIELD_NUMBER = 1;
  private boolean welcomePageShown_;
  /**
   * <code>bool welcomePageShown = 1;</code>
   * @return The welcomePageShown.
   */
  @java.lang.Override
  public boolean getWelcomePageShown() {
    return welcomePageShown_;
  }
  /**
   * <code>bool welcomePageShown = 1;</code>
   * @param value The welcomePageShown to set.
   */
  private void setWelcomePageShown(boolean value) {

    welcomePageShown_ = value;
  }
  /**
   * <code>bool welcomePageShown = 1;</code>
   */
  private void clearWelcomePageShown() {

    welcomePageShown_ = false;
  }

  public static final int APPSETTINGINIT_FIELD_NUMBER = 2;
  private boolean appSettingInit_;
  /**
   * <code>bool appSettingInit = 2;</code>
   * @return The appSettingInit.
   */
  @java.lang.Override
  public boolean getAppSettingInit() {
    return appSettingInit_;
  }
  /**
   * <code>bool appSettingInit = 2;</code>
   * @param value The appSettingInit to set.
   */
  private void setAppSettingInit(boolean value) {

    appSettingInit_ = value;
  }
  /**
   * <code>bool appSettingInit = 2;</code>
   */
  private void clearAppSettingInit() {

    appSettingInit_ = false;
  }

  public static final int BUCKET_FIELD_NUMBER = 3;
  private java.lang.String bucket_;
  /**
   * <code>string bucket = 3;</code>
   * @return The bucket.
   */
  @java.lang.Override
  public java.lang.String getBucket() {
    return bucket_;
  }
  /**
   * <code>string bucket = 3;</code>
   * @return The bytes for bucket.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBucketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(bucket_);
  }
  /**
   * <code>string bucket = 3;</code>
   * @param value The bucket to set.
   */
  private void setBucket(
      java.lang.String value) {
    // Rejects null values
    value.getClass();

    bucket_ = value;
  }
  /**
   * <code>string bucket = 3;</code>
   */
  private void clearBucket() {

    bucket_ = getDefaultInstance().getBucket();
  }
  /**
   * <code>string bucket = 3;</code>
   * @param value The bytes for bucket to set.
   */
  private void setBucketBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    bucket_ = value.toStringUtf8();

  }

  public static final int TOKENVALUE_FIELD_NUMBER = 4;
  private java.lang.String tokenValue_;
  /**
   * <code>string tokenValue = 4;</code>
   * @return The tokenValue.
   */
  @java.lang.Override
  public java.lang.String getTokenValue() {
    return tokenValue_;
  }
  /**
   * <code>string tokenValue = 4;</code>
   * @return The bytes for tokenValue.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTokenValueBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tokenValue_);
  }
  /**
   * <code>string tokenValue = 4;</code>
   * @param value The tokenValue to set.
   */
  private void setTokenValue(
      java.lang.String value) {
    // Rejects null values
    value.getClass();

    tokenValue_ = value;
  }
  /**
   * <code>string tokenValue = 4;</code>
   */
  private void clearTokenValue() {

    tokenValue_ = getDefaultInstance().getTokenValue();
  }
  /**
   * <code>string tokenValue = 4;</code>
   * @param value The bytes for tokenValue to set.
   */
  private void setTokenValueBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    tokenValue_ = value.toStringUtf8();

  }

  public static final int EXPIRATIONTIME_FIELD_NUMBER = 5;
  private long expirationTime_;
  /**
   * <code>int64 expirationTime = 5;</code>
   * @return The expirationTime.
   */
  @java.lang.Override
  public long getExpirationTime() {
    return expirationTime_;
  }
  /**
   * <code>int64 expirationTime = 5;</code>
   * @param value The expirationTime to set.
   */
  private void setExpirationTime(long value) {

    expirationTime_ = value;
  }
  /**
   * <code>int64 expirationTime = 5;</code>
   */
  private void clearExpirationTime() {

    expirationTime_ = 0L;
  }

  public static final int ISPURCHASE_FIELD_NUMBER = 6;
  private boolean isPurchase_;
  /**
   * <code>bool isPurchase = 6;</code>
   * @return The isPurchase.
   */
  @java.lang.Override
  public boolean getIsPurchase() {
    return isPurchase_;
  }
  /**
   * <code>bool isPurchase = 6;</code>
   * @param value The isPurchase to set.
   */
  private void setIsPurchase(boolean value) {

    isPurchase_ = value;
  }
  /**
   * <code>bool isPurchase = 6;</code>
   */
  private void clearIsPurchase() {

    isPurchase_ = false;
  }

  public static final int RATEUSSHOWN_FIELD_NUMBER = 7;
  private boolean rateUsShown_;
  /**
   * <code>bool rateUsShown = 7;</code>
   * @return The rateUsShown.
   */
  @java.lang.Override
  public boolean getRateUsShown() {
    return rateUsShown_;
  }
  /**
   * <code>bool rateUsShown = 7;</code>
   * @param value The rateUsShown to set.
   */
  private void setRateUsShown(boolean value) {

    rateUsShown_ = value;
  }
  /**
   * <code>bool rateUsShown = 7;</code>
   */
  private void clearRateUsShown() {

    rateUsShown_ = false;
  }

  public static final int APPOPENTIMES_FIELD_NUMBER = 8;
  private int appOpenTimes_;
  /**
   * <code>int32 appOpenTimes = 8;</code>
   * @return The appOpenTimes.
   */
  @java.lang.Override
  public int getAppOpenTimes() {
    return appOpenTimes_;
  }
  /**
   * <code>int32 appOpenTimes = 8;</code>
   * @param value The appOpenTimes to set.
   */
  private void setAppOpenTimes(int value) {

    appOpenTimes_ = value;
  }
  /**
   * <code>int32 appOpenTimes = 8;</code>
   */
  private void clearAppOpenTimes() {

    appOpenTimes_ = 0;
  }

  public static final int LASTRATEUSSHOWTIME_FIELD_NUMBER = 9;
  private long lastRateUsShowTime_;
  /**
   * <code>int64 lastRateUsShowTime = 9;</code>
   * @return The lastRateUsShowTime.
   */
  @java.lang.Override
  public long getLastRateUsShowTime() {
    return lastRateUsShowTime_;
  }
  /**
   * <code>int64 lastRateUsShowTime = 9;</code>
   * @param value The lastRateUsShowTime to set.
   */
  private void setLastRateUsShowTime(long value) {

    lastRateUsShowTime_ = value;
  }
  /**
   * <code>int64 lastRateUsShowTime = 9;</code>
   */
  private void clearLastRateUsShowTime() {

    lastRateUsShowTime_ = 0L;
  }

  public static AppSetting parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AppSetting parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AppSetting parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AppSetting parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AppSetting parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AppSetting parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AppSetting parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AppSetting parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AppSetting parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AppSetting parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AppSetting parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AppSetting parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(AppSetting prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        AppSetting, Builder> implements
      AppSettingOrBuilder {
    // Construct using com.cylevan.splitter.AppSetting.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>bool welcomePageShown = 1;</code>
     * @return The welcomePageShown.
     */
    @java.lang.Override
    public boolean getWelcomePageShown() {
      return instance.getWelcomePageShown();
    }
    /**
     * <code>bool welcomePageShown = 1;</code>
     * @param value The welcomePageShown to set.
     * @return This builder for chaining.
     */
    public Builder setWelcomePageShown(boolean value) {
      copyOnWrite();
      instance.setWelcomePageShown(value);
      return this;
    }
    /**
     * <code>bool welcomePageShown = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearWelcomePageShown() {
      copyOnWrite();
      instance.clearWelcomePageShown();
      return this;
    }

    /**
     * <code>bool appSettingInit = 2;</code>
     * @return The appSettingInit.
     */
    @java.lang.Override
    public boolean getAppSettingInit() {
      return instance.getAppSettingInit();
    }
    /**
     * <code>bool appSettingInit = 2;</code>
     * @param value The appSettingInit to set.
     * @return This builder for chaining.
     */
    public Builder setAppSettingInit(boolean value) {
      copyOnWrite();
      instance.setAppSettingInit(value);
      return this;
    }
    /**
     * <code>bool appSettingInit = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAppSettingInit() {
      copyOnWrite();
      instance.clearAppSettingInit();
      return this;
    }

    /**
     * <code>string bucket = 3;</code>
     * @return The bucket.
     */
    @java.lang.Override
    public java.lang.String getBucket() {
      return instance.getBucket();
    }
    /**
     * <code>string bucket = 3;</code>
     * @return The bytes for bucket.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBucketBytes() {
      return instance.getBucketBytes();
    }
    /**
     * <code>string bucket = 3;</code>
     * @param value The bucket to set.
     * @return This builder for chaining.
     */
    public Builder setBucket(
        java.lang.String value) {
      copyOnWrite();
      instance.setBucket(value);
      return this;
    }
    /**
     * <code>string bucket = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearBucket() {
      copyOnWrite();
      instance.clearBucket();
      return this;
    }
    /**
     * <code>string bucket = 3;</code>
     * @param value The bytes for bucket to set.
     * @return This builder for chaining.
     */
    public Builder setBucketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBucketBytes(value);
      return this;
    }

    /**
     * <code>string tokenValue = 4;</code>
     * @return The tokenValue.
     */
    @java.lang.Override
    public java.lang.String getTokenValue() {
      return instance.getTokenValue();
    }
    /**
     * <code>string tokenValue = 4;</code>
     * @return The bytes for tokenValue.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTokenValueBytes() {
      return instance.getTokenValueBytes();
    }
    /**
     * <code>string tokenValue = 4;</code>
     * @param value The tokenValue to set.
     * @return This builder for chaining.
     */
    public Builder setTokenValue(
        java.lang.String value) {
      copyOnWrite();
      instance.setTokenValue(value);
      return this;
    }
    /**
     * <code>string tokenValue = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearTokenValue() {
      copyOnWrite();
      instance.clearTokenValue();
      return this;
    }
    /**
     * <code>string tokenValue = 4;</code>
     * @param value The bytes for tokenValue to set.
     * @return This builder for chaining.
     */
    public Builder setTokenValueBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTokenValueBytes(value);
      return this;
    }

    /**
     * <code>int64 expirationTime = 5;</code>
     * @return The expirationTime.
     */
    @java.lang.Override
    public long getExpirationTime() {
      return instance.getExpirationTime();
    }
    /**
     * <code>int64 expirationTime = 5;</code>
     * @param value The expirationTime to set.
     * @return This builder for chaining.
     */
    public Builder setExpirationTime(long value) {
      copyOnWrite();
      instance.setExpirationTime(value);
      return this;
    }
    /**
     * <code>int64 expirationTime = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpirationTime() {
      copyOnWrite();
      instance.clearExpirationTime();
      return this;
    }

    /**
     * <code>bool isPurchase = 6;</code>
     * @return The isPurchase.
     */
    @java.lang.Override
    public boolean getIsPurchase() {
      return instance.getIsPurchase();
    }
    /**
     * <code>bool isPurchase = 6;</code>
     * @param value The isPurchase to set.
     * @return This builder for chaining.
     */
    public Builder setIsPurchase(boolean value) {
      copyOnWrite();
      instance.setIsPurchase(value);
      return this;
    }
    /**
     * <code>bool isPurchase = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsPurchase() {
      copyOnWrite();
      instance.clearIsPurchase();
      return this;
    }

    /**
     * <code>bool rateUsShown = 7;</code>
     * @return The rateUsShown.
     */
    @java.lang.Override
    public boolean getRateUsShown() {
      return instance.getRateUsShown();
    }
    /**
     * <code>bool rateUsShown = 7;</code>
     * @param value The rateUsShown to set.
     * @return This builder for chaining.
     */
    public Builder setRateUsShown(boolean value) {
      copyOnWrite();
      instance.setRateUsShown(value);
      return this;
    }
    /**
     * <code>bool rateUsShown = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearRateUsShown() {
      copyOnWrite();
      instance.clearRateUsShown();
      return this;
    }

    /**
     * <code>int32 appOpenTimes = 8;</code>
     * @return The appOpenTimes.
     */
    @java.lang.Override
    public int getAppOpenTimes() {
      return instance.getAppOpenTimes();
    }
    /**
     * <code>int32 appOpenTimes = 8;</code>
     * @param value The appOpenTimes to set.
     * @return This builder for chaining.
     */
    public Builder setAppOpenTimes(int value) {
      copyOnWrite();
      instance.setAppOpenTimes(value);
      return this;
    }
    /**
     * <code>int32 appOpenTimes = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearAppOpenTimes() {
      copyOnWrite();
      instance.clearAppOpenTimes();
      return this;
    }

    /**
     * <code>int64 lastRateUsShowTime = 9;</code>
     * @return The lastRateUsShowTime.
     */
    @java.lang.Override
    public long getLastRateUsShowTime() {
      return instance.getLastRateUsShowTime();
    }
    /**
     * <code>int64 lastRateUsShowTime = 9;</code>
     * @param value The lastRateUsShowTime to set.
     * @return This builder for chaining.
     */
    public Builder setLastRateUsShowTime(long value) {
      copyOnWrite();
      instance.setLastRateUsShowTime(value);
      return this;
    }
    /**
     * <code>int64 lastRateUsShowTime = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastRateUsShowTime() {
      copyOnWrite();
      instance.clearLastRateUsShowTime();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AppSetting();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "welcomePageShown_",
            "appSettingInit_",
            "bucket_",
            "tokenValue_",
            "expirationTime_",
            "isPurchase_",
            "rateUsShown_",
            "appOpenTimes_",
            "lastRateUsShowTime_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0007\u0002\u0007\u0003\u0208" +
              "\u0004\u0208\u0005\u0002\u0006\u0007\u0007\u0007\b\u0004\t\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AppSetting> parser = PARSER;
        if (parser == null) {
          synchronized (AppSetting.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AppSetting>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final AppSetting DEFAULT_INSTANCE;
  static {
    AppSetting defaultInstance = new AppSetting();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AppSetting.class, defaultInstance);
  }

  public static AppSetting getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AppSetting> PARSER;

  public static com.google.protobuf.Parser<AppSetting> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
