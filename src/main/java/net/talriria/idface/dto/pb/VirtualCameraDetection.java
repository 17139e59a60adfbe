package net.talriria.idface.dto.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class VirtualCameraDetection {
    private VirtualCameraDetection() {}

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface MetaInfoOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        int getWidth();

        int getHeight();

        String getUsedCamera();
        ByteString getUsedCameraBytes();

        boolean hasBrowser();
        Browser getBrowser();

        boolean hasEngine();
        Engine getEngine();

        boolean hasOs();
        Os getOs();

        boolean hasPlatform();
        PlatformInfo getPlatform();

        List<String> getCamerasOnDeviceList();

        int getCamerasOnDeviceCount();

        String getCamerasOnDevice(int index);

        ByteString getCamerasOnDeviceBytes(int index);

        int getInitializationTime();

        @Override
        boolean isInitialized();
    }

    public interface BrowserOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        String getName();

        ByteString getNameBytes();

        String getVersion();

        ByteString getVersionBytes();

        @Override
        boolean isInitialized();
    }

    public interface EngineOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        String getName();

        ByteString getNameBytes();

        String getVersion();

        ByteString getVersionBytes();

        @Override
        boolean isInitialized();
    }

    public interface OsOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        String getName();

        ByteString getNameBytes();

        String getVersion();

        ByteString getVersionBytes();

        String getVersionName();

        ByteString getVersionNameBytes();

        @Override
        boolean isInitialized();
    }

    public interface PlatformInfoOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        String getType();

        ByteString getTypeBytes();

        String getVendor();

        ByteString getVendorBytes();

        String getDeviceModel();

        ByteString getDeviceModelBytes();

        @Override
        boolean isInitialized();
    }

    public interface RawPhotoInfoOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        String getPixelFormat();

        ByteString getPixelFormatBytes();

        int getLayouts();

        List<Integer> getOffsetsList();

        int getOffsetsCount();

        int getOffsets(int index);

        @Override
        boolean isInitialized();
    }

    public interface CameraCheckOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        ByteString getPhoto();

        ByteString getControlPhoto();

        boolean hasMetaInfo();

        MetaInfo getMetaInfo();

        String getLandmarks();

        ByteString getLandmarksBytes();

        int getPlatformValue();
        CameraCheck.Platform getPlatform();

        boolean hasFrontCheck();

        FrontCheck getFrontCheck();

        int getUsedTakePhotoMethodValue();

        CameraCheck.TakePhotoMethod getUsedTakePhotoMethod();

        boolean hasRawPhoto();

        ByteString getRawPhoto();

        boolean hasRawPhotoInfo();

        RawPhotoInfo getRawPhotoInfo();

        long getTimestamp();

        @Override
        boolean isInitialized();
    }

    public interface FrontCheckOrBuilder extends MessageLiteOrBuilder {

        @Override
        MessageLite getDefaultInstanceForType();

        boolean getNotNativeFunction();

        boolean getOverrideToString();

        boolean getPrototypeInconsistencies();

        boolean getOverrideFunctionName();

        boolean getImmutableStreamId();

        boolean getTooManyVideoElements();

        boolean getOpenConsole();

        boolean getModuleIntegrity();

        boolean getOverrideVideoSrc();

        boolean getListenerInconsistencies();

        boolean getRootedDevice();

        @Override
        boolean isInitialized();
    }

    public static final class MetaInfo extends
            GeneratedMessageLite<
                MetaInfo, MetaInfo.Builder> implements
            MetaInfoOrBuilder {
        private MetaInfo() {
            usedCamera_ = "";
            camerasOnDevice_ = emptyProtobufList();
        }

        public static final int WIDTH_FIELD_NUMBER = 1;
        private int width_;

        public int getWidth() {
            return width_;
        }

        private void setWidth(int value) {
            width_ = value;
        }

        private void clearWidth() {

            width_ = 0;
        }

        public static final int HEIGHT_FIELD_NUMBER = 2;
        private int height_;

        public int getHeight() {
            return height_;
        }

        private void setHeight(int value) {
            height_ = value;
        }

        private void clearHeight() {

            height_ = 0;
        }

        public static final int USED_CAMERA_FIELD_NUMBER = 3;
        private String usedCamera_;

        public String getUsedCamera() {
            return usedCamera_;
        }

        public ByteString getUsedCameraBytes() {
            return ByteString.copyFromUtf8(usedCamera_);
        }

        private void setUsedCamera(
                String value) {
            value.getClass();
            usedCamera_ = value;
        }

        private void clearUsedCamera() {

            usedCamera_ = getDefaultInstance().getUsedCamera();
        }

        private void setUsedCameraBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            usedCamera_ = value.toStringUtf8();
        }

        public static final int BROWSER_FIELD_NUMBER = 4;
        private Browser browser_;

        public boolean hasBrowser() {
            return browser_ != null;
        }

        public Browser getBrowser() {
            return browser_ == null ? Browser.getDefaultInstance() : browser_;
        }

        private void setBrowser(Browser value) {
            value.getClass();
            browser_ = value;
        }

        @SuppressWarnings("unused")
        private void mergeBrowser(Browser value) {
            value.getClass();
            if (browser_ != null &&
                    browser_ != Browser.getDefaultInstance()) {
                browser_ =
                        Browser.newBuilder(browser_).mergeFrom(value).buildPartial();
            } else {
                browser_ = value;
            }
        }

        private void clearBrowser() { browser_ = null; }

        public static final int ENGINE_FIELD_NUMBER = 5;
        private Engine engine_;

        public boolean hasEngine() {
            return engine_ != null;
        }

        public Engine getEngine() {
            return engine_ == null ? Engine.getDefaultInstance() : engine_;
        }

        private void setEngine(Engine value) {
            value.getClass();
            engine_ = value;
        }

        @SuppressWarnings("unused")
        private void mergeEngine(Engine value) {
            value.getClass();
            if (engine_ != null &&
                    engine_ != Engine.getDefaultInstance()) {
                engine_ =
                        Engine.newBuilder(engine_).mergeFrom(value).buildPartial();
            } else {
                engine_ = value;
            }
        }

        private void clearEngine() { engine_ = null; }

        public static final int OS_FIELD_NUMBER = 6;
        private Os os_;

        public boolean hasOs() {
            return os_ != null;
        }

        public Os getOs() {
            return os_ == null ? Os.getDefaultInstance() : os_;
        }

        private void setOs(Os value) {
            value.getClass();
            os_ = value;
        }

        @SuppressWarnings("unused")
        private void mergeOs(Os value) {
            value.getClass();
            if (os_ != null &&
                    os_ != Os.getDefaultInstance()) {
                os_ =
                        Os.newBuilder(os_).mergeFrom(value).buildPartial();
            } else {
                os_ = value;
            }
        }

        private void clearOs() { os_ = null; }

        public static final int PLATFORM_FIELD_NUMBER = 7;
        private PlatformInfo platform_;

        public boolean hasPlatform() {
            return platform_ != null;
        }

        public PlatformInfo getPlatform() {
            return platform_ == null ? PlatformInfo.getDefaultInstance() : platform_;
        }

        private void setPlatform(PlatformInfo value) {
            value.getClass();
            platform_ = value;
        }

        @SuppressWarnings("unused")
        private void mergePlatform(PlatformInfo value) {
            value.getClass();
            if (platform_ != null &&
                    platform_ != PlatformInfo.getDefaultInstance()) {
                platform_ =
                        PlatformInfo.newBuilder(platform_).mergeFrom(value).buildPartial();
            } else {
                platform_ = value;
            }
        }

        private void clearPlatform() { platform_ = null; }

        public static final int CAMERAS_ON_DEVICE_FIELD_NUMBER = 8;
        private Internal.ProtobufList<String> camerasOnDevice_;

        public List<String>
        getCamerasOnDeviceList() {
            return camerasOnDevice_;
        }

        public int getCamerasOnDeviceCount() {
            return camerasOnDevice_.size();
        }

        public String getCamerasOnDevice(int index) {
            return camerasOnDevice_.get(index);
        }

        public ByteString getCamerasOnDeviceBytes(int index) {
            return ByteString.copyFromUtf8(camerasOnDevice_.get(index));
        }

        private void ensureCamerasOnDeviceIsMutable() {
            Internal.ProtobufList<String> tmp = camerasOnDevice_;
            if (!tmp.isModifiable()) {
                camerasOnDevice_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setCamerasOnDevice(
                int index, String value) {
            value.getClass();
            ensureCamerasOnDeviceIsMutable();
            camerasOnDevice_.set(index, value);
        }

        private void addCamerasOnDevice(
                String value) {
            value.getClass();
            ensureCamerasOnDeviceIsMutable();
            camerasOnDevice_.add(value);
        }

        private void addAllCamerasOnDevice(
                Iterable<String> values) {
            ensureCamerasOnDeviceIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, camerasOnDevice_);
        }

        private void clearCamerasOnDevice() {
            camerasOnDevice_ = emptyProtobufList();
        }

        private void addCamerasOnDeviceBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            ensureCamerasOnDeviceIsMutable();
            camerasOnDevice_.add(value.toStringUtf8());
        }

        public static final int INITIALIZATION_TIME_FIELD_NUMBER = 9;
        private int initializationTime_;

        public int getInitializationTime() {
            return initializationTime_;
        }

        private void setInitializationTime(int value) {
            initializationTime_ = value;
        }

        private void clearInitializationTime() {

            initializationTime_ = 0;
        }

        public static MetaInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MetaInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MetaInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MetaInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MetaInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MetaInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MetaInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MetaInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MetaInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MetaInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MetaInfo parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static MetaInfo parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(MetaInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        MetaInfo, Builder> implements
                MetaInfoOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public int getWidth() {
                return instance.getWidth();
            }

            public Builder setWidth(int value) {
                copyOnWrite();
                accessSetWidth((MetaInfo)instance, value);
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                accessClearWidth((MetaInfo)instance);
                return this;
            }

            @Override
            public int getHeight() {
                return instance.getHeight();
            }

            public Builder setHeight(int value) {
                copyOnWrite();
                accessSetHeight((MetaInfo)instance, value);
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                accessClearHeight((MetaInfo)instance);
                return this;
            }

            @Override
            public String getUsedCamera() {
                return instance.getUsedCamera();
            }
            @Override
            public ByteString getUsedCameraBytes() {
                return instance.getUsedCameraBytes();
            }

            public Builder setUsedCamera(
                    String value) {
                copyOnWrite();
                accessSetUsedCamera((MetaInfo)instance, value);
                return this;
            }

            public Builder clearUsedCamera() {
                copyOnWrite();
                accessClearUsedCamera((MetaInfo)instance);
                return this;
            }

            public Builder setUsedCameraBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetUsedCameraBytes((MetaInfo)instance, value);
                return this;
            }

            @Override
            public boolean hasBrowser() {
                return instance.hasBrowser();
            }
            @Override
            public Browser getBrowser() {
                return instance.getBrowser();
            }

            public Builder setBrowser(Browser value) {
                copyOnWrite();
                accessSetBrowser((MetaInfo) instance, value);
                return this;
            }

            public Builder setBrowser(
                    Browser.Builder builderForValue) {
                copyOnWrite();
                accessSetBrowser((MetaInfo) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeBrowser(Browser value) {
                copyOnWrite();
                accessMergeBrowser((MetaInfo)instance, value);
                return this;
            }

            public Builder clearBrowser() {
                copyOnWrite();
                accessClearBrowser((MetaInfo)instance);
                return this;
            }

            @Override
            public boolean hasEngine() {
                return instance.hasEngine();
            }
            @Override
            public Engine getEngine() {
                return instance.getEngine();
            }

            public Builder setEngine(Engine value) {
                copyOnWrite();
                accessSetEngine((MetaInfo) instance, value);
                return this;
            }

            public Builder setEngine(
                    Engine.Builder builderForValue) {
                copyOnWrite();
                accessSetEngine((MetaInfo) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeEngine(Engine value) {
                copyOnWrite();
                accessMergeEngine((MetaInfo)instance, value);
                return this;
            }

            public Builder clearEngine() {
                copyOnWrite();
                accessClearEngine((MetaInfo)instance);
                return this;
            }

            @Override
            public boolean hasOs() {
                return instance.hasOs();
            }
            @Override
            public Os getOs() {
                return instance.getOs();
            }

            public Builder setOs(Os value) {
                copyOnWrite();
                accessSetOs((MetaInfo) instance, value);
                return this;
            }

            public Builder setOs(
                    Os.Builder builderForValue) {
                copyOnWrite();
                accessSetOs((MetaInfo) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeOs(Os value) {
                copyOnWrite();
                accessMergeOs((MetaInfo)instance, value);
                return this;
            }

            public Builder clearOs() {
                copyOnWrite();
                accessClearOs((MetaInfo)instance);
                return this;
            }

            @Override
            public boolean hasPlatform() {
                return instance.hasPlatform();
            }
            @Override
            public PlatformInfo getPlatform() {
                return instance.getPlatform();
            }

            public Builder setPlatform(PlatformInfo value) {
                copyOnWrite();
                accessSetPlatform((MetaInfo) instance, value);
                return this;
            }

            public Builder setPlatform(
                    PlatformInfo.Builder builderForValue) {
                copyOnWrite();
                accessSetPlatform((MetaInfo) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergePlatform(PlatformInfo value) {
                copyOnWrite();
                accessMergePlatform((MetaInfo)instance, value);
                return this;
            }

            public Builder clearPlatform() {
                copyOnWrite();
                accessClearPlatform((MetaInfo)instance);
                return this;
            }

            @Override
            public List<String> getCamerasOnDeviceList() {
                return Collections.unmodifiableList(
                        instance.getCamerasOnDeviceList());
            }
            @Override
            public int getCamerasOnDeviceCount() {
                return instance.getCamerasOnDeviceCount();
            }
            @Override
            public String getCamerasOnDevice(int index) {
                return instance.getCamerasOnDevice(index);
            }
            @Override
            public ByteString getCamerasOnDeviceBytes(int index) {
                return instance.getCamerasOnDeviceBytes(index);
            }

            public Builder setCamerasOnDevice(
                    int index, String value) {
                copyOnWrite();
                accessSetCamerasOnDevice((MetaInfo)instance, index, value);
                return this;
            }

            public Builder addCamerasOnDevice(
                    String value) {
                copyOnWrite();
                accessAddCamerasOnDevice((MetaInfo)instance, value);
                return this;
            }

            public Builder addAllCamerasOnDevice(
                    Iterable<String> values) {
                copyOnWrite();
                accessAddAllCamerasOnDevice((MetaInfo)instance, values);
                return this;
            }

            public Builder clearCamerasOnDevice() {
                copyOnWrite();
                accessClearCamerasOnDevice((MetaInfo)instance);
                return this;
            }

            public Builder addCamerasOnDeviceBytes(
                    ByteString value) {
                copyOnWrite();
                accessAddCamerasOnDeviceBytes((MetaInfo)instance, value);
                return this;
            }

            @Override
            public int getInitializationTime() {
                return instance.getInitializationTime();
            }

            public Builder setInitializationTime(int value) {
                copyOnWrite();
                accessSetInitializationTime((MetaInfo)instance, value);
                return this;
            }

            public Builder clearInitializationTime() {
                copyOnWrite();
                accessClearInitializationTime((MetaInfo)instance);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MetaInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "width_",
                        "height_",
                        "usedCamera_",
                        "browser_",
                        "engine_",
                        "os_",
                        "platform_",
                        "camerasOnDevice_",
                        "initializationTime_",
                    };
                    String info =
                        "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u0208" +
                                "\u0004\t\u0005\t\u0006\t\u0007\t\b\u021a\t\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<MetaInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (MetaInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final MetaInfo DEFAULT_INSTANCE;
        static {
            MetaInfo defaultInstance = new MetaInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                MetaInfo.class, defaultInstance);
        }

        public static MetaInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<MetaInfo> PARSER;

        public static com.google.protobuf.Parser<MetaInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static MetaInfo accessDefaultInstance() { return DEFAULT_INSTANCE; }
        static void accessAddAllCamerasOnDevice(MetaInfo thiz, Iterable<String> value) { thiz.addAllCamerasOnDevice(value); }
        static void accessAddCamerasOnDevice(MetaInfo thiz, String value) { thiz.addCamerasOnDevice(value); }
        static void accessAddCamerasOnDeviceBytes(MetaInfo thiz, ByteString value) { thiz.addCamerasOnDeviceBytes(value); }
        static void accessClearBrowser(MetaInfo thiz) { thiz.clearBrowser(); }
        static void accessClearCamerasOnDevice(MetaInfo thiz) { thiz.clearCamerasOnDevice(); }
        static void accessClearEngine(MetaInfo thiz) { thiz.clearEngine(); }
        static void accessClearHeight(MetaInfo thiz) { thiz.clearHeight(); }
        static void accessClearInitializationTime(MetaInfo thiz) { thiz.clearInitializationTime(); }
        static void accessClearOs(MetaInfo thiz) { thiz.clearOs(); }
        static void accessClearPlatform(MetaInfo thiz) { thiz.clearPlatform(); }
        static void accessClearUsedCamera(MetaInfo thiz) { thiz.clearUsedCamera(); }
        static void accessClearWidth(MetaInfo thiz) { thiz.clearWidth(); }
        static void accessMergeBrowser(MetaInfo thiz, Browser value) { thiz.mergeBrowser(value); }
        static void accessMergeEngine(MetaInfo thiz, Engine value) { thiz.mergeEngine(value); }
        static void accessMergeOs(MetaInfo thiz, Os value) { thiz.mergeOs(value); }
        static void accessMergePlatform(MetaInfo thiz, PlatformInfo value) { thiz.mergePlatform(value); }
        static void accessSetBrowser(MetaInfo thiz, Browser value) { thiz.setBrowser(value); }
        static void accessSetCamerasOnDevice(MetaInfo thiz, int index, String value) { thiz.setCamerasOnDevice(index, value); }
        static void accessSetEngine(MetaInfo thiz, Engine value) { thiz.setEngine(value); }
        static void accessSetHeight(MetaInfo thiz, int value) { thiz.setHeight(value); }
        static void accessSetInitializationTime(MetaInfo thiz, int value) { thiz.setInitializationTime(value); }
        static void accessSetOs(MetaInfo thiz, Os value) { thiz.setOs(value); }
        static void accessSetPlatform(MetaInfo thiz, PlatformInfo value) { thiz.setPlatform(value); }
        static void accessSetUsedCamera(MetaInfo thiz, String value) { thiz.setUsedCamera(value); }
        static void accessSetUsedCameraBytes(MetaInfo thiz, ByteString value) { thiz.setUsedCameraBytes(value); }
        static void accessSetWidth(MetaInfo thiz, int value) { thiz.setWidth(value); }
    }

    public static final class Browser extends
            GeneratedMessageLite<
                Browser, Browser.Builder> implements
            BrowserOrBuilder {
        private Browser() {
            name_ = "";
            version_ = "";
        }

        public static final int NAME_FIELD_NUMBER = 1;
        private String name_;

        public String getName() {
            return name_;
        }

        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        private void setName(
                String value) {
            value.getClass();
            name_ = value;
        }

        private void clearName() {

            name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();
        }

        public static final int VERSION_FIELD_NUMBER = 2;
        private String version_;

        public String getVersion() {
            return version_;
        }

        public ByteString getVersionBytes() {
            return ByteString.copyFromUtf8(version_);
        }

        private void setVersion(
                String value) {
            value.getClass();
            version_ = value;
        }

        private void clearVersion() {

            version_ = getDefaultInstance().getVersion();
        }

        private void setVersionBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            version_ = value.toStringUtf8();
        }

        public static Browser parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Browser parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Browser parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Browser parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Browser parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Browser parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Browser parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Browser parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Browser parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Browser parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Browser parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static Browser parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Browser prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Browser, Builder> implements
                BrowserOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public String getName() {
                return instance.getName();
            }
            @Override
            public ByteString getNameBytes() {
                return instance.getNameBytes();
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                accessSetName((Browser)instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                accessClearName((Browser)instance);
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetNameBytes((Browser)instance, value);
                return this;
            }

            @Override
            public String getVersion() {
                return instance.getVersion();
            }
            @Override
            public ByteString getVersionBytes() {
                return instance.getVersionBytes();
            }

            public Builder setVersion(
                    String value) {
                copyOnWrite();
                accessSetVersion((Browser)instance, value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                accessClearVersion((Browser)instance);
                return this;
            }

            public Builder setVersionBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetVersionBytes((Browser)instance, value);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Browser();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "name_",
                        "version_",
                    };
                    String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Browser> parser = PARSER;
                    if (parser == null) {
                        synchronized (Browser.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final Browser DEFAULT_INSTANCE;
        static {
            Browser defaultInstance = new Browser();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                Browser.class, defaultInstance);
        }

        public static Browser getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Browser> PARSER;

        public static com.google.protobuf.Parser<Browser> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessClearName(Browser thiz) { thiz.clearName(); }
        static void accessClearVersion(Browser thiz) { thiz.clearVersion(); }
        static void accessSetName(Browser thiz, String value) { thiz.setName(value); }
        static void accessSetNameBytes(Browser thiz, ByteString value) { thiz.setNameBytes(value); }
        static void accessSetVersion(Browser thiz, String value) { thiz.setVersion(value); }
        static void accessSetVersionBytes(Browser thiz, ByteString value) { thiz.setVersionBytes(value); }
        static Browser accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

    public static final class Engine extends
            GeneratedMessageLite<
                Engine, Engine.Builder> implements
            EngineOrBuilder {
        private Engine() {
            name_ = "";
            version_ = "";
        }

        public static final int NAME_FIELD_NUMBER = 1;
        private String name_;

        public String getName() {
            return name_;
        }

        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        private void setName(
                String value) {
            value.getClass();
            name_ = value;
        }

        private void clearName() {

            name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();
        }

        public static final int VERSION_FIELD_NUMBER = 2;
        private String version_;

        public String getVersion() {
            return version_;
        }

        public ByteString getVersionBytes() {
            return ByteString.copyFromUtf8(version_);
        }

        private void setVersion(
                String value) {
            value.getClass();
            version_ = value;
        }

        private void clearVersion() {

            version_ = getDefaultInstance().getVersion();
        }

        private void setVersionBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            version_ = value.toStringUtf8();
        }

        public static Engine parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Engine parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Engine parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Engine parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Engine parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Engine parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Engine parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Engine parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Engine parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Engine parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Engine parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static Engine parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Engine prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Engine, Builder> implements
                EngineOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public String getName() {
                return instance.getName();
            }
            @Override
            public ByteString getNameBytes() {
                return instance.getNameBytes();
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                accessSetName((Engine)instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                accessClearName((Engine)instance);
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetNameBytes((Engine)instance, value);
                return this;
            }

            @Override
            public String getVersion() {
                return instance.getVersion();
            }
            @Override
            public ByteString getVersionBytes() {
                return instance.getVersionBytes();
            }

            public Builder setVersion(
                    String value) {
                copyOnWrite();
                accessSetVersion((Engine)instance, value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                accessClearVersion((Engine)instance);
                return this;
            }

            public Builder setVersionBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetVersionBytes((Engine)instance, value);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Engine();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "name_",
                        "version_",
                    };
                    String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Engine> parser = PARSER;
                    if (parser == null) {
                        synchronized (Engine.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final Engine DEFAULT_INSTANCE;
        static {
            Engine defaultInstance = new Engine();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                Engine.class, defaultInstance);
        }

        public static Engine getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Engine> PARSER;

        public static com.google.protobuf.Parser<Engine> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessClearName(Engine thiz) { thiz.clearName(); }
        static void accessClearVersion(Engine thiz) { thiz.clearVersion(); }
        static void accessSetName(Engine thiz, String value) { thiz.setName(value); }
        static void accessSetNameBytes(Engine thiz, ByteString value) { thiz.setNameBytes(value); }
        static void accessSetVersion(Engine thiz, String value) { thiz.setVersion(value); }
        static void accessSetVersionBytes(Engine thiz, ByteString value) { thiz.setVersionBytes(value); }
        static Engine accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

    public static final class Os extends
            GeneratedMessageLite<
                Os, Os.Builder> implements
            OsOrBuilder {
        private Os() {
            name_ = "";
            version_ = "";
            versionName_ = "";
        }

        public static final int NAME_FIELD_NUMBER = 1;
        private String name_;

        public String getName() {
            return name_;
        }

        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        private void setName(
                String value) {
            value.getClass();
            name_ = value;
        }

        private void clearName() {

            name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();
        }

        public static final int VERSION_FIELD_NUMBER = 2;
        private String version_;

        public String getVersion() {
            return version_;
        }

        public ByteString getVersionBytes() {
            return ByteString.copyFromUtf8(version_);
        }

        private void setVersion(
                String value) {
            value.getClass();
            version_ = value;
        }

        private void clearVersion() {

            version_ = getDefaultInstance().getVersion();
        }

        private void setVersionBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            version_ = value.toStringUtf8();
        }

        public static final int VERSION_NAME_FIELD_NUMBER = 3;
        private String versionName_;

        public String getVersionName() {
            return versionName_;
        }

        public ByteString getVersionNameBytes() {
            return ByteString.copyFromUtf8(versionName_);
        }

        private void setVersionName(
                String value) {
            value.getClass();
            versionName_ = value;
        }

        private void clearVersionName() {

            versionName_ = getDefaultInstance().getVersionName();
        }

        private void setVersionNameBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            versionName_ = value.toStringUtf8();
        }

        public static Os parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Os parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Os parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Os parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Os parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Os parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Os parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Os parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Os parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Os parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Os parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static Os parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Os prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Os, Builder> implements
                OsOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public String getName() {
                return instance.getName();
            }
            @Override
            public ByteString getNameBytes() {
                return instance.getNameBytes();
            }

            public Builder setName(
                    String value) {
                copyOnWrite();
                accessSetName((Os)instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                accessClearName((Os)instance);
                return this;
            }

            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetNameBytes((Os)instance, value);
                return this;
            }

            @Override
            public String getVersion() {
                return instance.getVersion();
            }
            @Override
            public ByteString getVersionBytes() {
                return instance.getVersionBytes();
            }

            public Builder setVersion(
                    String value) {
                copyOnWrite();
                accessSetVersion((Os)instance, value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                accessClearVersion((Os)instance);
                return this;
            }

            public Builder setVersionBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetVersionBytes((Os)instance, value);
                return this;
            }

            @Override
            public String getVersionName() {
                return instance.getVersionName();
            }
            @Override
            public ByteString getVersionNameBytes() {
                return instance.getVersionNameBytes();
            }

            public Builder setVersionName(
                    String value) {
                copyOnWrite();
                accessSetVersionName((Os)instance, value);
                return this;
            }

            public Builder clearVersionName() {
                copyOnWrite();
                accessClearVersionName((Os)instance);
                return this;
            }

            public Builder setVersionNameBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetVersionNameBytes((Os)instance, value);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Os();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "name_",
                        "version_",
                        "versionName_",
                    };
                    String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                "\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Os> parser = PARSER;
                    if (parser == null) {
                        synchronized (Os.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final Os DEFAULT_INSTANCE;
        static {
            Os defaultInstance = new Os();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                Os.class, defaultInstance);
        }

        public static Os getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Os> PARSER;

        public static com.google.protobuf.Parser<Os> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessClearName(Os thiz) { thiz.clearName(); }
        static void accessClearVersion(Os thiz) { thiz.clearVersion(); }
        static void accessClearVersionName(Os thiz) { thiz.clearVersionName(); }
        static void accessSetName(Os thiz, String value) { thiz.setName(value); }
        static void accessSetNameBytes(Os thiz, ByteString value) { thiz.setNameBytes(value); }
        static void accessSetVersion(Os thiz, String value) { thiz.setVersion(value); }
        static void accessSetVersionBytes(Os thiz, ByteString value) { thiz.setVersionBytes(value); }
        static void accessSetVersionName(Os thiz, String value) { thiz.setVersionName(value); }
        static void accessSetVersionNameBytes(Os thiz, ByteString value) { thiz.setVersionNameBytes(value); }
        static Os accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

    public static final class PlatformInfo extends
            GeneratedMessageLite<
                PlatformInfo, PlatformInfo.Builder> implements
            PlatformInfoOrBuilder {
        private PlatformInfo() {
            type_ = "";
            vendor_ = "";
            deviceModel_ = "";
        }

        public static final int TYPE_FIELD_NUMBER = 1;
        private String type_;

        public String getType() {
            return type_;
        }

        public ByteString getTypeBytes() {
            return ByteString.copyFromUtf8(type_);
        }

        private void setType(
                String value) {
            value.getClass();
            type_ = value;
        }

        private void clearType() {

            type_ = getDefaultInstance().getType();
        }

        private void setTypeBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();
        }

        public static final int VENDOR_FIELD_NUMBER = 2;
        private String vendor_;

        public String getVendor() {
            return vendor_;
        }

        public ByteString getVendorBytes() {
            return ByteString.copyFromUtf8(vendor_);
        }

        private void setVendor(
                String value) {
            value.getClass();
            vendor_ = value;
        }

        private void clearVendor() {

            vendor_ = getDefaultInstance().getVendor();
        }

        private void setVendorBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            vendor_ = value.toStringUtf8();
        }

        public static final int DEVICE_MODEL_FIELD_NUMBER = 3;
        private String deviceModel_;

        public String getDeviceModel() {
            return deviceModel_;
        }

        public ByteString getDeviceModelBytes() {
            return ByteString.copyFromUtf8(deviceModel_);
        }

        private void setDeviceModel(
                String value) {
            value.getClass();
            deviceModel_ = value;
        }

        private void clearDeviceModel() {

            deviceModel_ = getDefaultInstance().getDeviceModel();
        }

        private void setDeviceModelBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            deviceModel_ = value.toStringUtf8();
        }

        public static PlatformInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlatformInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlatformInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PlatformInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PlatformInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlatformInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlatformInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PlatformInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlatformInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PlatformInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PlatformInfo parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static PlatformInfo parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(PlatformInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        PlatformInfo, Builder> implements
                PlatformInfoOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public String getType() {
                return instance.getType();
            }
            @Override
            public ByteString getTypeBytes() {
                return instance.getTypeBytes();
            }

            public Builder setType(
                    String value) {
                copyOnWrite();
                accessSetType((PlatformInfo)instance, value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                accessClearType((PlatformInfo)instance);
                return this;
            }

            public Builder setTypeBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetTypeBytes((PlatformInfo)instance, value);
                return this;
            }

            @Override
            public String getVendor() {
                return instance.getVendor();
            }
            @Override
            public ByteString getVendorBytes() {
                return instance.getVendorBytes();
            }

            public Builder setVendor(
                    String value) {
                copyOnWrite();
                accessSetVendor((PlatformInfo)instance, value);
                return this;
            }

            public Builder clearVendor() {
                copyOnWrite();
                accessClearVendor((PlatformInfo)instance);
                return this;
            }

            public Builder setVendorBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetVendorBytes((PlatformInfo)instance, value);
                return this;
            }

            @Override
            public String getDeviceModel() {
                return instance.getDeviceModel();
            }
            @Override
            public ByteString getDeviceModelBytes() {
                return instance.getDeviceModelBytes();
            }

            public Builder setDeviceModel(
                    String value) {
                copyOnWrite();
                accessSetDeviceModel((PlatformInfo)instance, value);
                return this;
            }

            public Builder clearDeviceModel() {
                copyOnWrite();
                accessClearDeviceModel((PlatformInfo)instance);
                return this;
            }

            public Builder setDeviceModelBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetDeviceModelBytes((PlatformInfo)instance, value);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PlatformInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "type_",
                        "vendor_",
                        "deviceModel_",
                    };
                    String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                "\u0003\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<PlatformInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (PlatformInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final PlatformInfo DEFAULT_INSTANCE;
        static {
            PlatformInfo defaultInstance = new PlatformInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                PlatformInfo.class, defaultInstance);
        }

        public static PlatformInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<PlatformInfo> PARSER;

        public static com.google.protobuf.Parser<PlatformInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        @SuppressWarnings("unused") static void accessClearDeviceModel(PlatformInfo thiz) { thiz.clearDeviceModel(); }
        @SuppressWarnings("unused") static void accessClearType(PlatformInfo thiz) { thiz.clearType(); }
        @SuppressWarnings("unused") static void accessClearVendor(PlatformInfo thiz) { thiz.clearVendor(); }
        @SuppressWarnings("unused") static void accessSetDeviceModel(PlatformInfo thiz, String value) { thiz.setDeviceModel(value); }
        @SuppressWarnings("unused") static void accessSetDeviceModelBytes(PlatformInfo thiz, ByteString value) { thiz.setDeviceModelBytes(value); }
        @SuppressWarnings("unused") static void accessSetType(PlatformInfo thiz, String value) { thiz.setType(value); }
        @SuppressWarnings("unused") static void accessSetTypeBytes(PlatformInfo thiz, ByteString value) { thiz.setTypeBytes(value); }
        @SuppressWarnings("unused") static void accessSetVendor(PlatformInfo thiz, String value) { thiz.setVendor(value); }
        @SuppressWarnings("unused") static PlatformInfo accessDefaultInstance() { return DEFAULT_INSTANCE; }
        @SuppressWarnings("unused") static void accessSetVendorBytes(PlatformInfo thiz, ByteString value) { thiz.setVendorBytes(value); }
    }

    public static final class CameraCheck extends
            GeneratedMessageLite<
                CameraCheck, CameraCheck.Builder> implements
            CameraCheckOrBuilder {
        private CameraCheck() {
            photo_ = ByteString.EMPTY;
            controlPhoto_ = ByteString.EMPTY;
            landmarks_ = "";
            rawPhoto_ = ByteString.EMPTY;
        }

        private int bitField0_;
        public static final int PHOTO_FIELD_NUMBER = 1;
        private ByteString photo_;

        public ByteString getPhoto() {
            return photo_;
        }

        private void setPhoto(ByteString value) {
            value.getClass();
            photo_ = value;
        }

        private void clearPhoto() {

            photo_ = getDefaultInstance().getPhoto();
        }

        public static final int CONTROL_PHOTO_FIELD_NUMBER = 2;
        private ByteString controlPhoto_;

        public ByteString getControlPhoto() {
            return controlPhoto_;
        }

        private void setControlPhoto(ByteString value) {
            value.getClass();
            controlPhoto_ = value;
        }

        private void clearControlPhoto() {

            controlPhoto_ = getDefaultInstance().getControlPhoto();
        }

        public static final int META_INFO_FIELD_NUMBER = 3;
        private MetaInfo metaInfo_;

        public boolean hasMetaInfo() {
            return metaInfo_ != null;
        }

        public MetaInfo getMetaInfo() {
            return metaInfo_ == null ? MetaInfo.getDefaultInstance() : metaInfo_;
        }

        private void setMetaInfo(MetaInfo value) {
            value.getClass();
            metaInfo_ = value;
        }

        @SuppressWarnings("unused")
        private void mergeMetaInfo(MetaInfo value) {
            value.getClass();
            if (metaInfo_ != null &&
                    metaInfo_ != MetaInfo.getDefaultInstance()) {
                metaInfo_ =
                        MetaInfo.newBuilder(metaInfo_).mergeFrom(value).buildPartial();
            } else {
                metaInfo_ = value;
            }
        }

        private void clearMetaInfo() { metaInfo_ = null; }

        public static final int LANDMARKS_FIELD_NUMBER = 4;
        private String landmarks_;

        public String getLandmarks() {
            return landmarks_;
        }

        public ByteString getLandmarksBytes() {
            return ByteString.copyFromUtf8(landmarks_);
        }

        private void setLandmarks(
                String value) {
            value.getClass();
            landmarks_ = value;
        }

        private void clearLandmarks() {

            landmarks_ = getDefaultInstance().getLandmarks();
        }

        private void setLandmarksBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            landmarks_ = value.toStringUtf8();
        }

        public static final int PLATFORM_FIELD_NUMBER = 5;
        private int platform_;

        public int getPlatformValue() {
            return platform_;
        }
        public Platform getPlatform() {
            Platform result = Platform.forNumber(platform_);
            return result == null ? Platform.UNRECOGNIZED : result;
        }

        private void setPlatformValue(int value) {
            platform_ = value;
        }
        private void setPlatform(Platform value) {
            platform_ = value.getNumber();
        }

        private void clearPlatform() {

            platform_ = 0;
        }

        public static final int FRONT_CHECK_FIELD_NUMBER = 6;
        private FrontCheck frontCheck_;

        public boolean hasFrontCheck() {
            return frontCheck_ != null;
        }

        public FrontCheck getFrontCheck() {
            return frontCheck_ == null ? FrontCheck.getDefaultInstance() : frontCheck_;
        }

        private void setFrontCheck(FrontCheck value) {
            value.getClass();
            frontCheck_ = value;
        }

        @SuppressWarnings("unused")
        private void mergeFrontCheck(FrontCheck value) {
            value.getClass();
            if (frontCheck_ != null &&
                    frontCheck_ != FrontCheck.getDefaultInstance()) {
                frontCheck_ =
                        FrontCheck.newBuilder(frontCheck_).mergeFrom(value).buildPartial();
            } else {
                frontCheck_ = value;
            }
        }

        private void clearFrontCheck() { frontCheck_ = null; }

        public static final int USED_TAKE_PHOTO_METHOD_FIELD_NUMBER = 7;
        private int usedTakePhotoMethod_;

        public int getUsedTakePhotoMethodValue() {
            return usedTakePhotoMethod_;
        }
        public TakePhotoMethod getUsedTakePhotoMethod() {
            TakePhotoMethod result = TakePhotoMethod.forNumber(usedTakePhotoMethod_);
            return result == null ? TakePhotoMethod.UNRECOGNIZED : result;
        }

        private void setUsedTakePhotoMethodValue(int value) {
            usedTakePhotoMethod_ = value;
        }
        private void setUsedTakePhotoMethod(TakePhotoMethod value) {
            usedTakePhotoMethod_ = value.getNumber();
        }

        private void clearUsedTakePhotoMethod() {

            usedTakePhotoMethod_ = 0;
        }

        public static final int RAW_PHOTO_FIELD_NUMBER = 8;
        private ByteString rawPhoto_;

        public boolean hasRawPhoto() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public ByteString getRawPhoto() {
            return rawPhoto_;
        }

        private void setRawPhoto(ByteString value) {
            value.getClass();
            bitField0_ |= 0x00000001;
            rawPhoto_ = value;
        }

        private void clearRawPhoto() {
            bitField0_ = (bitField0_ & ~0x00000001);
            rawPhoto_ = getDefaultInstance().getRawPhoto();
        }

        public static final int RAW_PHOTO_INFO_FIELD_NUMBER = 9;
        private RawPhotoInfo rawPhotoInfo_;

        public boolean hasRawPhotoInfo() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        public RawPhotoInfo getRawPhotoInfo() {
            return rawPhotoInfo_ == null ? RawPhotoInfo.getDefaultInstance() : rawPhotoInfo_;
        }

        private void setRawPhotoInfo(RawPhotoInfo value) {
            value.getClass();
            rawPhotoInfo_ = value;
            bitField0_ |= 0x00000002;
        }

        @SuppressWarnings("unused")
        private void mergeRawPhotoInfo(RawPhotoInfo value) {
            value.getClass();
            if (rawPhotoInfo_ != null &&
                    rawPhotoInfo_ != RawPhotoInfo.getDefaultInstance()) {
                rawPhotoInfo_ =
                        RawPhotoInfo.newBuilder(rawPhotoInfo_).mergeFrom(value).buildPartial();
            } else {
                rawPhotoInfo_ = value;
            }
            bitField0_ |= 0x00000002;
        }

        private void clearRawPhotoInfo() {
            rawPhotoInfo_ = null;
            bitField0_ = (bitField0_ & ~0x00000002);
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 10;
        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(long value) {
            timestamp_ = value;
        }

        private void clearTimestamp() {

            timestamp_ = 0L;
        }

        public static CameraCheck parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CameraCheck parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CameraCheck parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CameraCheck parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CameraCheck parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CameraCheck parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CameraCheck parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CameraCheck parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CameraCheck parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static CameraCheck parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static CameraCheck parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static CameraCheck parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(CameraCheck prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CameraCheck, Builder> implements
                CameraCheckOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public ByteString getPhoto() {
                return instance.getPhoto();
            }

            public Builder setPhoto(ByteString value) {
                copyOnWrite();
                accessSetPhoto((CameraCheck)instance, value);
                return this;
            }

            public Builder clearPhoto() {
                copyOnWrite();
                accessClearPhoto((CameraCheck)instance);
                return this;
            }

            @Override
            public ByteString getControlPhoto() {
                return instance.getControlPhoto();
            }

            public Builder setControlPhoto(ByteString value) {
                copyOnWrite();
                accessSetControlPhoto((CameraCheck)instance, value);
                return this;
            }

            public Builder clearControlPhoto() {
                copyOnWrite();
                accessClearControlPhoto((CameraCheck)instance);
                return this;
            }

            @Override
            public boolean hasMetaInfo() {
                return instance.hasMetaInfo();
            }
            @Override
            public MetaInfo getMetaInfo() {
                return instance.getMetaInfo();
            }

            public Builder setMetaInfo(MetaInfo value) {
                copyOnWrite();
                accessSetMetaInfo((CameraCheck) instance, value);
                return this;
            }

            public Builder setMetaInfo(
                    MetaInfo.Builder builderForValue) {
                copyOnWrite();
                accessSetMetaInfo((CameraCheck) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeMetaInfo(MetaInfo value) {
                copyOnWrite();
                accessMergeMetaInfo((CameraCheck)instance, value);
                return this;
            }

            public Builder clearMetaInfo() {
                copyOnWrite();
                accessClearMetaInfo((CameraCheck)instance);
                return this;
            }

            @Override
            public String getLandmarks() {
                return instance.getLandmarks();
            }
            @Override
            public ByteString getLandmarksBytes() {
                return instance.getLandmarksBytes();
            }

            public Builder setLandmarks(
                    String value) {
                copyOnWrite();
                accessSetLandmarks((CameraCheck)instance, value);
                return this;
            }

            public Builder clearLandmarks() {
                copyOnWrite();
                accessClearLandmarks((CameraCheck)instance);
                return this;
            }

            public Builder setLandmarksBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetLandmarksBytes((CameraCheck)instance, value);
                return this;
            }

            @Override
            public int getPlatformValue() {
                return instance.getPlatformValue();
            }
            @Override
            public Platform getPlatform() {
                return instance.getPlatform();
            }

            public Builder setPlatformValue(int value) {
                copyOnWrite();
                accessSetPlatformValue((CameraCheck)instance, value);
                return this;
            }

            public Builder setPlatform(Platform value) {
                copyOnWrite();
                accessSetPlatform((CameraCheck)instance, value);
                return this;
            }

            public Builder clearPlatform() {
                copyOnWrite();
                accessClearPlatform((CameraCheck)instance);
                return this;
            }

            @Override
            public boolean hasFrontCheck() {
                return instance.hasFrontCheck();
            }
            @Override
            public FrontCheck getFrontCheck() {
                return instance.getFrontCheck();
            }

            public Builder setFrontCheck(FrontCheck value) {
                copyOnWrite();
                accessSetFrontCheck((CameraCheck) instance, value);
                return this;
            }

            public Builder setFrontCheck(
                    FrontCheck.Builder builderForValue) {
                copyOnWrite();
                accessSetFrontCheck((CameraCheck) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeFrontCheck(FrontCheck value) {
                copyOnWrite();
                accessMergeFrontCheck((CameraCheck)instance, value);
                return this;
            }

            public Builder clearFrontCheck() {
                copyOnWrite();
                accessClearFrontCheck((CameraCheck)instance);
                return this;
            }

            @Override
            public int getUsedTakePhotoMethodValue() {
                return instance.getUsedTakePhotoMethodValue();
            }
            @Override
            public TakePhotoMethod getUsedTakePhotoMethod() {
                return instance.getUsedTakePhotoMethod();
            }

            public Builder setUsedTakePhotoMethodValue(int value) {
                copyOnWrite();
                accessSetUsedTakePhotoMethodValue((CameraCheck)instance, value);
                return this;
            }

            public Builder setUsedTakePhotoMethod(TakePhotoMethod value) {
                copyOnWrite();
                accessSetUsedTakePhotoMethod((CameraCheck)instance, value);
                return this;
            }

            public Builder clearUsedTakePhotoMethod() {
                copyOnWrite();
                accessClearUsedTakePhotoMethod((CameraCheck)instance);
                return this;
            }

            @Override
            public boolean hasRawPhoto() {
                return instance.hasRawPhoto();
            }

            @Override
            public ByteString getRawPhoto() {
                return instance.getRawPhoto();
            }

            public Builder setRawPhoto(ByteString value) {
                copyOnWrite();
                accessSetRawPhoto((CameraCheck)instance, value);
                return this;
            }

            public Builder clearRawPhoto() {
                copyOnWrite();
                accessClearRawPhoto((CameraCheck)instance);
                return this;
            }

            @Override
            public boolean hasRawPhotoInfo() {
                return instance.hasRawPhotoInfo();
            }
            @Override
            public RawPhotoInfo getRawPhotoInfo() {
                return instance.getRawPhotoInfo();
            }

            public Builder setRawPhotoInfo(RawPhotoInfo value) {
                copyOnWrite();
                accessSetRawPhotoInfo((CameraCheck) instance, value);
                return this;
            }

            public Builder setRawPhotoInfo(
                    RawPhotoInfo.Builder builderForValue) {
                copyOnWrite();
                accessSetRawPhotoInfo((CameraCheck) instance,
                        builderForValue.build());
                return this;
            }

            public Builder mergeRawPhotoInfo(RawPhotoInfo value) {
                copyOnWrite();
                accessMergeRawPhotoInfo((CameraCheck)instance, value);
                return this;
            }

            public Builder clearRawPhotoInfo() {
                copyOnWrite();
                accessClearRawPhotoInfo((CameraCheck)instance);
                return this;
            }

            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                accessSetTimestamp((CameraCheck)instance, value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                accessClearTimestamp((CameraCheck)instance);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CameraCheck();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "bitField0_",
                        "photo_",
                        "controlPhoto_",
                        "metaInfo_",
                        "landmarks_",
                        "platform_",
                        "frontCheck_",
                        "usedTakePhotoMethod_",
                        "rawPhoto_",
                        "rawPhotoInfo_",
                        "timestamp_",
                    };
                    String info =
                        "\u0000\n\u0000\u0001\u0001\n\n\u0000\u0000\u0000\u0001\n\u0002\n\u0003\t\u0004\u0208\u0005" +
                                "\f\u0006\t\u0007\f\b\u100a\u0000\t\u1009\u0001\n\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<CameraCheck> parser = PARSER;
                    if (parser == null) {
                        synchronized (CameraCheck.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        public enum Platform
                implements Internal.EnumLite {
            DESKTOP(0),
            ANDROID(1),
            IOS(3),
            UNRECOGNIZED(-1),
            ;

            public static final int DESKTOP_VALUE = 0;
            public static final int ANDROID_VALUE = 1;
            public static final int IOS_VALUE = 3;


            @Override
            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @Deprecated
            public static Platform valueOf(int value) {
                return forNumber(value);
            }

            public static Platform forNumber(int value) {
                switch (value) {
                    case 0: return DESKTOP;
                    case 1: return ANDROID;
                    case 3: return IOS;
                    default: return null;
                }
            }

            public static Internal.EnumLiteMap<Platform>
                internalGetValueMap() {
                return internalValueMap;
            }
            private static final Internal.EnumLiteMap<
                    Platform> internalValueMap =
                    new Internal.EnumLiteMap<Platform>() {
                        @Override
                        public Platform findValueByNumber(int number) {
                            return Platform.forNumber(number);
                        }
                    };

            public static Internal.EnumVerifier
                internalGetVerifier() {
                return PlatformVerifier.INSTANCE;
            }

            private static final class PlatformVerifier implements
                    Internal.EnumVerifier {
                static final Internal.EnumVerifier
                        INSTANCE = new PlatformVerifier();
                @Override
                public boolean isInRange(int number) {
                    return Platform.forNumber(number) != null;
                }
            }

            private final int value;

            private Platform(int value) {
                this.value = value;
            }
        }
        public enum TakePhotoMethod
                implements Internal.EnumLite {
            FROM_CANVAS(0),
            TAKE_PHOTO(1),
            STREAM_TRACK_PROCESSOR(2),
            UNRECOGNIZED(-1),
            ;

            public static final int FROM_CANVAS_VALUE = 0;
            public static final int TAKE_PHOTO_VALUE = 1;
            public static final int STREAM_TRACK_PROCESSOR_VALUE = 2;


            @Override
            public final int getNumber() {
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException(
                            "Can't get the number of an unknown enum value.");
                }
                return value;
            }

            @Deprecated
            public static TakePhotoMethod valueOf(int value) {
                return forNumber(value);
            }

            public static TakePhotoMethod forNumber(int value) {
                switch (value) {
                    case 0: return FROM_CANVAS;
                    case 1: return TAKE_PHOTO;
                    case 2: return STREAM_TRACK_PROCESSOR;
                    default: return null;
                }
            }

            public static Internal.EnumLiteMap<TakePhotoMethod>
                internalGetValueMap() {
                return internalValueMap;
            }
            private static final Internal.EnumLiteMap<
                    TakePhotoMethod> internalValueMap =
                    new Internal.EnumLiteMap<TakePhotoMethod>() {
                        @Override
                        public TakePhotoMethod findValueByNumber(int number) {
                            return TakePhotoMethod.forNumber(number);
                        }
                    };

            public static Internal.EnumVerifier
                internalGetVerifier() {
                return TakePhotoMethodVerifier.INSTANCE;
            }

            private static final class TakePhotoMethodVerifier implements
                    Internal.EnumVerifier {
                static final Internal.EnumVerifier
                        INSTANCE = new TakePhotoMethodVerifier();
                @Override
                public boolean isInRange(int number) {
                    return TakePhotoMethod.forNumber(number) != null;
                }
            }

            private final int value;

            private TakePhotoMethod(int value) {
                this.value = value;
            }
        }

        private static final CameraCheck DEFAULT_INSTANCE;
        static {
            CameraCheck defaultInstance = new CameraCheck();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                CameraCheck.class, defaultInstance);
        }

        public static CameraCheck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<CameraCheck> PARSER;

        public static com.google.protobuf.Parser<CameraCheck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessClearControlPhoto(CameraCheck thiz) { thiz.clearControlPhoto(); }
        static void accessClearFrontCheck(CameraCheck thiz) { thiz.clearFrontCheck(); }
        static void accessClearLandmarks(CameraCheck thiz) { thiz.clearLandmarks(); }
        static void accessClearMetaInfo(CameraCheck thiz) { thiz.clearMetaInfo(); }
        static void accessClearPhoto(CameraCheck thiz) { thiz.clearPhoto(); }
        static void accessClearPlatform(CameraCheck thiz) { thiz.clearPlatform(); }
        static void accessClearRawPhoto(CameraCheck thiz) { thiz.clearRawPhoto(); }
        static void accessClearRawPhotoInfo(CameraCheck thiz) { thiz.clearRawPhotoInfo(); }
        static void accessClearTimestamp(CameraCheck thiz) { thiz.clearTimestamp(); }
        static void accessClearUsedTakePhotoMethod(CameraCheck thiz) { thiz.clearUsedTakePhotoMethod(); }
        static void accessMergeFrontCheck(CameraCheck thiz, FrontCheck value) { thiz.mergeFrontCheck(value); }
        static void accessMergeMetaInfo(CameraCheck thiz, MetaInfo value) { thiz.mergeMetaInfo(value); }
        static void accessMergeRawPhotoInfo(CameraCheck thiz, RawPhotoInfo value) { thiz.mergeRawPhotoInfo(value); }
        static void accessSetControlPhoto(CameraCheck thiz, ByteString value) { thiz.setControlPhoto(value); }
        static void accessSetFrontCheck(CameraCheck thiz, FrontCheck value) { thiz.setFrontCheck(value); }
        static void accessSetLandmarks(CameraCheck thiz, String value) { thiz.setLandmarks(value); }
        static void accessSetLandmarksBytes(CameraCheck thiz, ByteString value) { thiz.setLandmarksBytes(value); }
        static void accessSetMetaInfo(CameraCheck thiz, MetaInfo value) { thiz.setMetaInfo(value); }
        static void accessSetPhoto(CameraCheck thiz, ByteString value) { thiz.setPhoto(value); }
        static void accessSetPlatform(CameraCheck thiz, Platform value) { thiz.setPlatform(value); }
        static void accessSetPlatformValue(CameraCheck thiz, int value) { thiz.setPlatformValue(value); }
        static void accessSetRawPhoto(CameraCheck thiz, ByteString value) { thiz.setRawPhoto(value); }
        static void accessSetRawPhotoInfo(CameraCheck thiz, RawPhotoInfo value) { thiz.setRawPhotoInfo(value); }
        static void accessSetTimestamp(CameraCheck thiz, long value) { thiz.setTimestamp(value); }
        static void accessSetUsedTakePhotoMethod(CameraCheck thiz, TakePhotoMethod value) { thiz.setUsedTakePhotoMethod(value); }
        static void accessSetUsedTakePhotoMethodValue(CameraCheck thiz, int value) { thiz.setUsedTakePhotoMethodValue(value); }
        static CameraCheck accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

    public static final class RawPhotoInfo extends
            GeneratedMessageLite<
                RawPhotoInfo, RawPhotoInfo.Builder> implements
            RawPhotoInfoOrBuilder {
        private RawPhotoInfo() {
            pixelFormat_ = "";
            offsets_ = emptyIntList();
        }

        public static final int PIXEL_FORMAT_FIELD_NUMBER = 1;
        private String pixelFormat_;

        public String getPixelFormat() {
            return pixelFormat_;
        }

        public ByteString getPixelFormatBytes() {
            return ByteString.copyFromUtf8(pixelFormat_);
        }

        private void setPixelFormat(
                String value) {
            value.getClass();
            pixelFormat_ = value;
        }

        private void clearPixelFormat() {

            pixelFormat_ = getDefaultInstance().getPixelFormat();
        }

        private void setPixelFormatBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            pixelFormat_ = value.toStringUtf8();
        }

        public static final int LAYOUTS_FIELD_NUMBER = 2;
        private int layouts_;

        public int getLayouts() {
            return layouts_;
        }

        private void setLayouts(int value) {
            layouts_ = value;
        }

        private void clearLayouts() {

            layouts_ = 0;
        }

        public static final int OFFSETS_FIELD_NUMBER = 3;
        private Internal.IntList offsets_;

        public List<Integer>
        getOffsetsList() {
            return offsets_;
        }

        public int getOffsetsCount() {
            return offsets_.size();
        }

        public int getOffsets(int index) {
            return offsets_.getInt(index);
        }

        private int offsetsMemoizedSerializedSize = -1;
        private void ensureOffsetsIsMutable() {
            Internal.IntList tmp = offsets_;
            if (!tmp.isModifiable()) {
                offsets_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setOffsets(
                int index, int value) {
            ensureOffsetsIsMutable();
            offsets_.setInt(index, value);
        }

        private void addOffsets(int value) {
            ensureOffsetsIsMutable();
            offsets_.addInt(value);
        }

        private void addAllOffsets(
                Iterable<? extends Integer> values) {
            ensureOffsetsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, offsets_);
        }

        private void clearOffsets() {
            offsets_ = emptyIntList();
        }

        public static RawPhotoInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RawPhotoInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RawPhotoInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RawPhotoInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RawPhotoInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RawPhotoInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RawPhotoInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RawPhotoInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RawPhotoInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RawPhotoInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RawPhotoInfo parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static RawPhotoInfo parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(RawPhotoInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RawPhotoInfo, Builder> implements
                RawPhotoInfoOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public String getPixelFormat() {
                return instance.getPixelFormat();
            }
            @Override
            public ByteString getPixelFormatBytes() {
                return instance.getPixelFormatBytes();
            }

            public Builder setPixelFormat(
                    String value) {
                copyOnWrite();
                accessSetPixelFormat((RawPhotoInfo)instance, value);
                return this;
            }

            public Builder clearPixelFormat() {
                copyOnWrite();
                accessClearPixelFormat((RawPhotoInfo)instance);
                return this;
            }

            public Builder setPixelFormatBytes(
                    ByteString value) {
                copyOnWrite();
                accessSetPixelFormatBytes((RawPhotoInfo)instance, value);
                return this;
            }

            @Override
            public int getLayouts() {
                return instance.getLayouts();
            }

            public Builder setLayouts(int value) {
                copyOnWrite();
                accessSetLayouts((RawPhotoInfo)instance, value);
                return this;
            }

            public Builder clearLayouts() {
                copyOnWrite();
                accessClearLayouts((RawPhotoInfo)instance);
                return this;
            }

            @Override
            public List<Integer> getOffsetsList() {
                return Collections.unmodifiableList(
                        instance.getOffsetsList());
            }
            @Override
            public int getOffsetsCount() {
                return instance.getOffsetsCount();
            }
            @Override
            public int getOffsets(int index) {
                return instance.getOffsets(index);
            }

            public Builder setOffsets(
                    int index, int value) {
                copyOnWrite();
                accessSetOffsets((RawPhotoInfo)instance, index, value);
                return this;
            }

            public Builder addOffsets(int value) {
                copyOnWrite();
                accessAddOffsets((RawPhotoInfo)instance, value);
                return this;
            }

            public Builder addAllOffsets(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                accessAddAllOffsets((RawPhotoInfo)instance, values);
                return this;
            }

            public Builder clearOffsets() {
                copyOnWrite();
                accessClearOffsets((RawPhotoInfo)instance);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RawPhotoInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "pixelFormat_",
                        "layouts_",
                        "offsets_",
                    };
                    String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002\u0004" +
                                "\u0003\'";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RawPhotoInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (RawPhotoInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final RawPhotoInfo DEFAULT_INSTANCE;
        static {
            RawPhotoInfo defaultInstance = new RawPhotoInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                RawPhotoInfo.class, defaultInstance);
        }

        public static RawPhotoInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RawPhotoInfo> PARSER;

        public static com.google.protobuf.Parser<RawPhotoInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessAddAllOffsets(RawPhotoInfo thiz, Iterable<? extends Integer> value) { thiz.addAllOffsets(value); }
        static void accessAddOffsets(RawPhotoInfo thiz, int value) { thiz.addOffsets(value); }
        static void accessClearLayouts(RawPhotoInfo thiz) { thiz.clearLayouts(); }
        static void accessClearOffsets(RawPhotoInfo thiz) { thiz.clearOffsets(); }
        static void accessClearPixelFormat(RawPhotoInfo thiz) { thiz.clearPixelFormat(); }
        static void accessSetLayouts(RawPhotoInfo thiz, int value) { thiz.setLayouts(value); }
        static void accessSetOffsets(RawPhotoInfo thiz, int index, int value) { thiz.setOffsets(index, value); }
        static void accessSetPixelFormat(RawPhotoInfo thiz, String value) { thiz.setPixelFormat(value); }
        static void accessSetPixelFormatBytes(RawPhotoInfo thiz, ByteString value) { thiz.setPixelFormatBytes(value); }
        static RawPhotoInfo accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

    public static final class FrontCheck extends
            GeneratedMessageLite<
                FrontCheck, FrontCheck.Builder> implements
            FrontCheckOrBuilder {
        private FrontCheck() {
        }

        public static final int NOT_NATIVE_FUNCTION_FIELD_NUMBER = 1;
        private boolean notNativeFunction_;

        public boolean getNotNativeFunction() {
            return notNativeFunction_;
        }

        private void setNotNativeFunction(boolean value) {
            notNativeFunction_ = value;
        }

        private void clearNotNativeFunction() {

            notNativeFunction_ = false;
        }

        public static final int OVERRIDE_TO_STRING_FIELD_NUMBER = 2;
        private boolean overrideToString_;

        public boolean getOverrideToString() {
            return overrideToString_;
        }

        private void setOverrideToString(boolean value) {
            overrideToString_ = value;
        }

        private void clearOverrideToString() {

            overrideToString_ = false;
        }

        public static final int PROTOTYPE_INCONSISTENCIES_FIELD_NUMBER = 3;
        private boolean prototypeInconsistencies_;

        public boolean getPrototypeInconsistencies() {
            return prototypeInconsistencies_;
        }

        private void setPrototypeInconsistencies(boolean value) {
            prototypeInconsistencies_ = value;
        }

        private void clearPrototypeInconsistencies() {

            prototypeInconsistencies_ = false;
        }

        public static final int OVERRIDE_FUNCTION_NAME_FIELD_NUMBER = 4;
        private boolean overrideFunctionName_;

        public boolean getOverrideFunctionName() {
            return overrideFunctionName_;
        }

        private void setOverrideFunctionName(boolean value) {
            overrideFunctionName_ = value;
        }

        private void clearOverrideFunctionName() {

            overrideFunctionName_ = false;
        }

        public static final int IMMUTABLE_STREAM_ID_FIELD_NUMBER = 5;
        private boolean immutableStreamId_;

        public boolean getImmutableStreamId() {
            return immutableStreamId_;
        }

        private void setImmutableStreamId(boolean value) {
            immutableStreamId_ = value;
        }

        private void clearImmutableStreamId() {

            immutableStreamId_ = false;
        }

        public static final int TOO_MANY_VIDEO_ELEMENTS_FIELD_NUMBER = 6;
        private boolean tooManyVideoElements_;

        public boolean getTooManyVideoElements() {
            return tooManyVideoElements_;
        }

        private void setTooManyVideoElements(boolean value) {
            tooManyVideoElements_ = value;
        }

        private void clearTooManyVideoElements() {

            tooManyVideoElements_ = false;
        }

        public static final int OPEN_CONSOLE_FIELD_NUMBER = 7;
        private boolean openConsole_;

        public boolean getOpenConsole() {
            return openConsole_;
        }

        private void setOpenConsole(boolean value) {
            openConsole_ = value;
        }

        private void clearOpenConsole() {

            openConsole_ = false;
        }

        public static final int MODULE_INTEGRITY_FIELD_NUMBER = 8;
        private boolean moduleIntegrity_;

        public boolean getModuleIntegrity() {
            return moduleIntegrity_;
        }

        private void setModuleIntegrity(boolean value) {
            moduleIntegrity_ = value;
        }

        private void clearModuleIntegrity() {

            moduleIntegrity_ = false;
        }

        public static final int OVERRIDE_VIDEO_SRC_FIELD_NUMBER = 9;
        private boolean overrideVideoSrc_;

        public boolean getOverrideVideoSrc() {
            return overrideVideoSrc_;
        }

        private void setOverrideVideoSrc(boolean value) {
            overrideVideoSrc_ = value;
        }

        private void clearOverrideVideoSrc() {

            overrideVideoSrc_ = false;
        }

        public static final int LISTENER_INCONSISTENCIES_FIELD_NUMBER = 10;
        private boolean listenerInconsistencies_;

        public boolean getListenerInconsistencies() {
            return listenerInconsistencies_;
        }

        private void setListenerInconsistencies(boolean value) {
            listenerInconsistencies_ = value;
        }

        private void clearListenerInconsistencies() {

            listenerInconsistencies_ = false;
        }

        public static final int ROOTED_DEVICE_FIELD_NUMBER = 11;
        private boolean rootedDevice_;

        public boolean getRootedDevice() {
            return rootedDevice_;
        }

        private void setRootedDevice(boolean value) {
            rootedDevice_ = value;
        }

        private void clearRootedDevice() {

            rootedDevice_ = false;
        }

        public static FrontCheck parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FrontCheck parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FrontCheck parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FrontCheck parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FrontCheck parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FrontCheck parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontCheck parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FrontCheck parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontCheck parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FrontCheck parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FrontCheck parseFrom(
                ByteBuffer originalBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, originalBuffer);
        }

        public static FrontCheck parseFrom(
                ByteBuffer originalBuffer,
                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, originalBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(FrontCheck prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FrontCheck, Builder> implements
                FrontCheckOrBuilder {
            private Builder() {
                super(accessDefaultInstance());
            }

            @Override
            public boolean getNotNativeFunction() {
                return instance.getNotNativeFunction();
            }

            public Builder setNotNativeFunction(boolean value) {
                copyOnWrite();
                accessSetNotNativeFunction((FrontCheck)instance, value);
                return this;
            }

            public Builder clearNotNativeFunction() {
                copyOnWrite();
                accessClearNotNativeFunction((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getOverrideToString() {
                return instance.getOverrideToString();
            }

            public Builder setOverrideToString(boolean value) {
                copyOnWrite();
                accessSetOverrideToString((FrontCheck)instance, value);
                return this;
            }

            public Builder clearOverrideToString() {
                copyOnWrite();
                accessClearOverrideToString((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getPrototypeInconsistencies() {
                return instance.getPrototypeInconsistencies();
            }

            public Builder setPrototypeInconsistencies(boolean value) {
                copyOnWrite();
                accessSetPrototypeInconsistencies((FrontCheck)instance, value);
                return this;
            }

            public Builder clearPrototypeInconsistencies() {
                copyOnWrite();
                accessClearPrototypeInconsistencies((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getOverrideFunctionName() {
                return instance.getOverrideFunctionName();
            }

            public Builder setOverrideFunctionName(boolean value) {
                copyOnWrite();
                accessSetOverrideFunctionName((FrontCheck)instance, value);
                return this;
            }

            public Builder clearOverrideFunctionName() {
                copyOnWrite();
                accessClearOverrideFunctionName((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getImmutableStreamId() {
                return instance.getImmutableStreamId();
            }

            public Builder setImmutableStreamId(boolean value) {
                copyOnWrite();
                accessSetImmutableStreamId((FrontCheck)instance, value);
                return this;
            }

            public Builder clearImmutableStreamId() {
                copyOnWrite();
                accessClearImmutableStreamId((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getTooManyVideoElements() {
                return instance.getTooManyVideoElements();
            }

            public Builder setTooManyVideoElements(boolean value) {
                copyOnWrite();
                accessSetTooManyVideoElements((FrontCheck)instance, value);
                return this;
            }

            public Builder clearTooManyVideoElements() {
                copyOnWrite();
                accessClearTooManyVideoElements((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getOpenConsole() {
                return instance.getOpenConsole();
            }

            public Builder setOpenConsole(boolean value) {
                copyOnWrite();
                accessSetOpenConsole((FrontCheck)instance, value);
                return this;
            }

            public Builder clearOpenConsole() {
                copyOnWrite();
                accessClearOpenConsole((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getModuleIntegrity() {
                return instance.getModuleIntegrity();
            }

            public Builder setModuleIntegrity(boolean value) {
                copyOnWrite();
                accessSetModuleIntegrity((FrontCheck)instance, value);
                return this;
            }

            public Builder clearModuleIntegrity() {
                copyOnWrite();
                accessClearModuleIntegrity((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getOverrideVideoSrc() {
                return instance.getOverrideVideoSrc();
            }

            public Builder setOverrideVideoSrc(boolean value) {
                copyOnWrite();
                accessSetOverrideVideoSrc((FrontCheck)instance, value);
                return this;
            }

            public Builder clearOverrideVideoSrc() {
                copyOnWrite();
                accessClearOverrideVideoSrc((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getListenerInconsistencies() {
                return instance.getListenerInconsistencies();
            }

            public Builder setListenerInconsistencies(boolean value) {
                copyOnWrite();
                accessSetListenerInconsistencies((FrontCheck)instance, value);
                return this;
            }

            public Builder clearListenerInconsistencies() {
                copyOnWrite();
                accessClearListenerInconsistencies((FrontCheck)instance);
                return this;
            }

            @Override
            public boolean getRootedDevice() {
                return instance.getRootedDevice();
            }

            public Builder setRootedDevice(boolean value) {
                copyOnWrite();
                accessSetRootedDevice((FrontCheck)instance, value);
                return this;
            }

            public Builder clearRootedDevice() {
                copyOnWrite();
                accessClearRootedDevice((FrontCheck)instance);
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FrontCheck();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "notNativeFunction_",
                        "overrideToString_",
                        "prototypeInconsistencies_",
                        "overrideFunctionName_",
                        "immutableStreamId_",
                        "tooManyVideoElements_",
                        "openConsole_",
                        "moduleIntegrity_",
                        "overrideVideoSrc_",
                        "listenerInconsistencies_",
                        "rootedDevice_",
                    };
                    String info =
                        "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0007\u0002\u0007" +
                                "\u0003\u0007\u0004\u0007\u0005\u0007\u0006\u0007\u0007\u0007\b\u0007\t\u0007\n\u0007\u000b\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<FrontCheck> parser = PARSER;
                    if (parser == null) {
                        synchronized (FrontCheck.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<>(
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

        private static final FrontCheck DEFAULT_INSTANCE;
        static {
            FrontCheck defaultInstance = new FrontCheck();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                FrontCheck.class, defaultInstance);
        }

        public static FrontCheck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<FrontCheck> PARSER;

        public static com.google.protobuf.Parser<FrontCheck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        // Static entry points the builder uses to change its wrapped message.
        static void accessClearImmutableStreamId(FrontCheck thiz) { thiz.clearImmutableStreamId(); }
        static void accessClearListenerInconsistencies(FrontCheck thiz) { thiz.clearListenerInconsistencies(); }
        static void accessClearModuleIntegrity(FrontCheck thiz) { thiz.clearModuleIntegrity(); }
        static void accessClearNotNativeFunction(FrontCheck thiz) { thiz.clearNotNativeFunction(); }
        static void accessClearOpenConsole(FrontCheck thiz) { thiz.clearOpenConsole(); }
        static void accessClearOverrideFunctionName(FrontCheck thiz) { thiz.clearOverrideFunctionName(); }
        static void accessClearOverrideToString(FrontCheck thiz) { thiz.clearOverrideToString(); }
        static void accessClearOverrideVideoSrc(FrontCheck thiz) { thiz.clearOverrideVideoSrc(); }
        static void accessClearPrototypeInconsistencies(FrontCheck thiz) { thiz.clearPrototypeInconsistencies(); }
        static void accessClearRootedDevice(FrontCheck thiz) { thiz.clearRootedDevice(); }
        static void accessClearTooManyVideoElements(FrontCheck thiz) { thiz.clearTooManyVideoElements(); }
        static void accessSetImmutableStreamId(FrontCheck thiz, boolean value) { thiz.setImmutableStreamId(value); }
        static void accessSetListenerInconsistencies(FrontCheck thiz, boolean value) { thiz.setListenerInconsistencies(value); }
        static void accessSetModuleIntegrity(FrontCheck thiz, boolean value) { thiz.setModuleIntegrity(value); }
        static void accessSetNotNativeFunction(FrontCheck thiz, boolean value) { thiz.setNotNativeFunction(value); }
        static void accessSetOpenConsole(FrontCheck thiz, boolean value) { thiz.setOpenConsole(value); }
        static void accessSetOverrideFunctionName(FrontCheck thiz, boolean value) { thiz.setOverrideFunctionName(value); }
        static void accessSetOverrideToString(FrontCheck thiz, boolean value) { thiz.setOverrideToString(value); }
        static void accessSetOverrideVideoSrc(FrontCheck thiz, boolean value) { thiz.setOverrideVideoSrc(value); }
        static void accessSetPrototypeInconsistencies(FrontCheck thiz, boolean value) { thiz.setPrototypeInconsistencies(value); }
        static void accessSetRootedDevice(FrontCheck thiz, boolean value) { thiz.setRootedDevice(value); }
        static void accessSetTooManyVideoElements(FrontCheck thiz, boolean value) { thiz.setTooManyVideoElements(value); }
        static FrontCheck accessDefaultInstance() { return DEFAULT_INSTANCE; }
    }

}
