package net.talriria.idseccomm.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Container for unit IDSecComm
 */
public  final class IDSecComm {
  private IDSecComm() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public static  final class TransferMessage extends
      GeneratedMessageLite<
        TransferMessage, TransferMessage.Builder> implements
      // @@protoc_insertion_point(message_implements:TransferMessage)
      TransferMessageOrBuilder {
    private TransferMessage() {
      key_ = ByteString.EMPTY;
      rawData_ = ByteString.EMPTY;
    }
    public static final int KEY_FIELD_NUMBER = 1;
    private ByteString key_;
    /**
     * bytes key = 1;
     * @return The key.
     */
    @Override
    public ByteString getKey() {
      return key_;
    }
    /**
     * bytes key = 1;
     * @param value The key to set.
     */
    private void setKey(ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      key_ = value;
    }
    /**
     * bytes key = 1;
     */
    private void clearKey() {

      key_ = getDefaultInstance().getKey();
    }

    public static final int RAW_DATA_FIELD_NUMBER = 2;
    private ByteString rawData_;
    /**
     * bytes raw_data = 2;
     * @return The rawData.
     */
    @Override
    public ByteString getRawData() {
      return rawData_;
    }
    /**
     * bytes raw_data = 2;
     * @param value The rawData to set.
     */
    private void setRawData(ByteString value) {
      java.lang.Class<?> valueClass = value.getClass();
  
      rawData_ = value;
    }
    /**
     * bytes raw_data = 2;
     */
    private void clearRawData() {

      rawData_ = getDefaultInstance().getRawData();
    }

    public static TransferMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TransferMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TransferMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TransferMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TransferMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TransferMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TransferMessage parseFrom(
        CodedInputStream input)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TransferMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TransferMessage parseFrom(
        java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE,
          data);
    }
    public static TransferMessage parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data,
          extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TransferMessage message) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(message);
    }

     // @@protoc_insertion_point(protobuf.Message.Builder)
    public static  final class Builder extends
        GeneratedMessageLite.Builder<
          TransferMessage, Builder> implements
        // @@protoc_insertion_point(builder_implements:TransferMessage)
        TransferMessageOrBuilder {
      // Construct using TransferMessage.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * bytes key = 1;
       * @return The key.
       */
      @Override
      public ByteString getKey() {
        return instance.getKey();
      }
      /**
       * bytes key = 1;
       * @param value The key to set.
       * @return This builder for chaining.
       */
      public Builder setKey(ByteString value) {
        copyOnWrite();
        instance.setKey(value);
        return this;
      }
      /**
       * bytes key = 1;
       * @return This builder for chaining.
       */
      public Builder clearKey() {
        copyOnWrite();
        instance.clearKey();
        return this;
      }

      /**
       * bytes raw_data = 2;
       * @return The rawData.
       */
      @Override
      public ByteString getRawData() {
        return instance.getRawData();
      }
      /**
       * bytes raw_data = 2;
       * @param value The rawData to set.
       * @return This builder for chaining.
       */
      public Builder setRawData(ByteString value) {
        copyOnWrite();
        instance.setRawData(value);
        return this;
      }
      /**
       * bytes raw_data = 2;
       * @return This builder for chaining.
       */
      public Builder clearRawData() {
        copyOnWrite();
        instance.clearRawData();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:TransferMessage)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new TransferMessage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "key_",
              "rawData_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\n\u0002\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<TransferMessage> parser = PARSER;
          if (parser == null) {
            synchronized (TransferMessage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TransferMessage>(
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


    // @@protoc_insertion_point(class_scope:TransferMessage)
    private static final TransferMessage DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new TransferMessage();
      GeneratedMessageLite.registerDefaultInstance(
        TransferMessage.class, DEFAULT_INSTANCE);
    }
    public static TransferMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<TransferMessage> PARSER;

    public static Parser<TransferMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TransferMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:TransferMessage)
      MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * bytes key = 1;
     * @return The key.
     */
    ByteString getKey();

    /**
     * bytes raw_data = 2;
     * @return The rawData.
     */
    ByteString getRawData();

    @Override
    boolean isInitialized();
  }
}
