/*
 * STAND-IN for the maker's native XDSIII and XDSIIIUtil libraries, which can't be had here.
 * It is not the real driver: every native method of com.fendador.xdsiii.InstrumentConnection and
 * com.fendador.xdsiiiutil.XdsIIIUtil only forwards its call to the static method of the same name and
 * parameters on the stand-in class xdsiiistandin.XdsIII (stubs/xdsiii/java), which simulates the
 * instruments. The Maven build compiles this file into libXDSIII.so and libXDSIIIUtil.so.
 */
#include <jni.h>

static jclass g_standin;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    cls = (*env)->FindClass(env, "xdsiiistandin/XdsIII");
    if (cls == NULL) {
        return JNI_ERR;
    }
    g_standin = (*env)->NewGlobalRef(env, cls);
    return JNI_VERSION_1_6;
}

/* Looks up the stand-in's static method; a missing one leaves NoSuchMethodError pending. */
static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    return (*env)->GetStaticMethodID(env, g_standin, name, sig);
}

JNIEXPORT jlong JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsCreateUSBConnection(JNIEnv *env, jobject self, jint deviceId, jstring serialNumber, jint protocol)
{
    return (*env)->CallStaticLongMethod(env, g_standin, method(env, "xdsCreateUSBConnection", "(ILjava/lang/String;I)J"), deviceId, serialNumber, protocol);
}

JNIEXPORT jlong JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsCreateSerialConnection(JNIEnv *env, jobject self, jstring port, jint baudRate, jint parity, jint bits, jint stopBits, jboolean useCTS, jint protocol)
{
    return (*env)->CallStaticLongMethod(env, g_standin, method(env, "xdsCreateSerialConnection", "(Ljava/lang/String;IIIIZI)J"), port, baudRate, parity, bits, stopBits, useCTS, protocol);
}

JNIEXPORT jlong JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsCreateUSBConnectionEx(JNIEnv *env, jobject self, jint deviceId, jstring serialNumber, jint protocol, jstring pluginName, jintArray returnCode)
{
    return (*env)->CallStaticLongMethod(env, g_standin, method(env, "xdsCreateUSBConnectionEx", "(ILjava/lang/String;ILjava/lang/String;[I)J"), deviceId, serialNumber, protocol, pluginName, returnCode);
}

JNIEXPORT jlong JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsCreateEthernetConnectionEx(JNIEnv *env, jobject self, jstring ipAddress, jint port, jint protocol, jstring pluginName, jintArray returnCode)
{
    return (*env)->CallStaticLongMethod(env, g_standin, method(env, "xdsCreateEthernetConnectionEx", "(Ljava/lang/String;IILjava/lang/String;[I)J"), ipAddress, port, protocol, pluginName, returnCode);
}

JNIEXPORT jlong JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsCreateSerialConnectionEx(JNIEnv *env, jobject self, jstring port, jint baudRate, jint parity, jint bits, jint stopBits, jboolean useCTS, jint protocol, jstring pluginName, jintArray returnCode)
{
    return (*env)->CallStaticLongMethod(env, g_standin, method(env, "xdsCreateSerialConnectionEx", "(Ljava/lang/String;IIIIZILjava/lang/String;[I)J"), port, baudRate, parity, bits, stopBits, useCTS, protocol, pluginName, returnCode);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsReconnectSerial(JNIEnv *env, jobject self, jlong connection, jstring port, jint baudRate, jint parity, jint bits, jint stopBits, jboolean useCTS, jint protocol)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsReconnectSerial", "(JLjava/lang/String;IIIIZI)Z"), connection, port, baudRate, parity, bits, stopBits, useCTS, protocol);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsReconnectUSB(JNIEnv *env, jobject self, jlong connection, jint deviceId, jstring serialNumber, jint protocol)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsReconnectUSB", "(JILjava/lang/String;I)Z"), connection, deviceId, serialNumber, protocol);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsReconnectEthernet(JNIEnv *env, jobject self, jlong connection, jstring ipAddress, jint port, jint protocol)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsReconnectEthernet", "(JLjava/lang/String;II)Z"), connection, ipAddress, port, protocol);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsDestroyConnection(JNIEnv *env, jobject self, jlong connection)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsDestroyConnection", "(J)Z"), connection);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsConnect(JNIEnv *env, jobject self, jlong connection)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsConnect", "(J)Z"), connection);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSendAsync(JNIEnv *env, jobject self, jlong connection, jstring sendBuffer, jbyte byDeviceID, jint icpMessageType)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsSendAsync", "(JLjava/lang/String;BI)Z"), connection, sendBuffer, byDeviceID, icpMessageType);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSendAsyncBA(JNIEnv *env, jobject self, jlong connection, jbyteArray sendBuffer, jbyte byDeviceID, jint messageType)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsSendAsyncBA", "(J[BBI)Z"), connection, sendBuffer, byDeviceID, messageType);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSendAndReceiveS(JNIEnv *env, jobject self, jlong connection, jstring sendBuffer, jbyte byDeviceID, jint messageType, jbyteArray rcvBuffer, jint timeout, jintArray numBytesReceived, jintArray statusCode)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsSendAndReceiveS", "(JLjava/lang/String;BI[BI[I[I)Z"), connection, sendBuffer, byDeviceID, messageType, rcvBuffer, timeout, numBytesReceived, statusCode);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSendAndReceiveBA(JNIEnv *env, jobject self, jlong connection, jbyteArray sendBuffer, jbyte byDeviceID, jint messageType, jbyteArray rcvBuffer, jint timeout, jintArray numBytesReceived, jintArray statusCode)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsSendAndReceiveBA", "(J[BBI[BI[I[I)Z"), connection, sendBuffer, byDeviceID, messageType, rcvBuffer, timeout, numBytesReceived, statusCode);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsDisconnect(JNIEnv *env, jobject self, jlong connection)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsDisconnect", "(J)Z"), connection);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsRegisterErrorListener(JNIEnv *env, jobject self, jlong connection, jobject errorListener, jboolean registerLast)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsRegisterErrorListener", "(JLcom/fendador/xdsiii/IErrorListener;Z)Z"), connection, errorListener, registerLast);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsUnregisterErrorListener(JNIEnv *env, jobject self, jlong connection, jobject errorListener)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsUnregisterErrorListener", "(JLcom/fendador/xdsiii/IErrorListener;)Z"), connection, errorListener);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsRegisterFrameworkListener(JNIEnv *env, jobject self, jlong connection, jobject frameworkListener, jboolean registerLast)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsRegisterFrameworkListener", "(JLcom/fendador/xdsiii/IFrameworkListener;Z)Z"), connection, frameworkListener, registerLast);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsUnregisterFrameworkListener(JNIEnv *env, jobject self, jlong connection, jobject frameworkListener)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsUnregisterFrameworkListener", "(JLcom/fendador/xdsiii/IFrameworkListener;)Z"), connection, frameworkListener);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsRegisterMessageReceivedListener(JNIEnv *env, jobject self, jlong connection, jobject msgReceivedListener, jboolean registerLast)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsRegisterMessageReceivedListener", "(JLcom/fendador/xdsiii/IMessageReceivedListener;Z)Z"), connection, msgReceivedListener, registerLast);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsUnregisterMessageReceivedListener(JNIEnv *env, jobject self, jlong connection, jobject msgReceivedListener)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsUnregisterMessageReceivedListener", "(JLcom/fendador/xdsiii/IMessageReceivedListener;)Z"), connection, msgReceivedListener);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsRegisterUserListener(JNIEnv *env, jobject self, jlong connection, jobject userListener, jboolean registerLast)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsRegisterUserListener", "(JLcom/fendador/xdsiii/IUserListener;Z)Z"), connection, userListener, registerLast);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsUnregisterUserListener(JNIEnv *env, jobject self, jlong connection, jobject userListener)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsUnregisterUserListener", "(JLcom/fendador/xdsiii/IUserListener;)Z"), connection, userListener);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsBroadcastErrorEvent(JNIEnv *env, jobject self, jlong connection, jint id, jint subclass, jstring data, jstring desc, jstring moduleName, jint moduleLineNumber)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsBroadcastErrorEvent", "(JIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;I)Z"), connection, id, subclass, data, desc, moduleName, moduleLineNumber);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsBroadcastMessageReceivedEvent(JNIEnv *env, jobject self, jlong connection, jint subclass, jbyteArray data, jstring desc, jstring moduleName, jint moduleLineNumber)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsBroadcastMessageReceivedEvent", "(JI[BLjava/lang/String;Ljava/lang/String;I)Z"), connection, subclass, data, desc, moduleName, moduleLineNumber);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsBroadcastFrameworkEvent(JNIEnv *env, jobject self, jlong connection, jint id, jint subclass, jbyteArray data, jstring desc, jstring moduleName, jint moduleLineNumber)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsBroadcastFrameworkEvent", "(JII[BLjava/lang/String;Ljava/lang/String;I)Z"), connection, id, subclass, data, desc, moduleName, moduleLineNumber);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsBroadcastUserEvent(JNIEnv *env, jobject self, jlong connection, jint id, jint subclass, jbyteArray data, jstring desc, jstring moduleName, jint moduleLineNumber)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsBroadcastUserEvent", "(JII[BLjava/lang/String;Ljava/lang/String;I)Z"), connection, id, subclass, data, desc, moduleName, moduleLineNumber);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsGetLastError(JNIEnv *env, jobject self, jlong connection, jintArray id, jintArray subClass)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsGetLastError", "(J[I[I)Z"), connection, id, subClass);
}

JNIEXPORT jint JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSetMsgTerminator(JNIEnv *env, jobject self, jlong connection, jint terminator)
{
    return (*env)->CallStaticIntMethod(env, g_standin, method(env, "xdsSetMsgTerminator", "(JI)I"), connection, terminator);
}

JNIEXPORT jint JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSetMsgTimeout(JNIEnv *env, jobject self, jlong connection, jint msgTimeout)
{
    return (*env)->CallStaticIntMethod(env, g_standin, method(env, "xdsSetMsgTimeout", "(JI)I"), connection, msgTimeout);
}

JNIEXPORT void JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsSetDebugMode(JNIEnv *env, jobject self, jint mode)
{
    (*env)->CallStaticVoidMethod(env, g_standin, method(env, "xdsSetDebugMode", "(I)V"), mode);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsRegisterDebugListener(JNIEnv *env, jobject self, jlong connection, jobject debugListener, jboolean registerLast)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsRegisterDebugListener", "(JLcom/fendador/xdsiii/IDebugListener;Z)Z"), connection, debugListener, registerLast);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsUnregisterDebugListener(JNIEnv *env, jobject self, jlong connection, jobject debugListener)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsUnregisterDebugListener", "(JLcom/fendador/xdsiii/IDebugListener;)Z"), connection, debugListener);
}

JNIEXPORT jboolean JNICALL Java_com_fendador_xdsiii_InstrumentConnection_xdsBroadcastDebugEvent(JNIEnv *env, jobject self, jlong connection, jint id, jstring data, jstring desc)
{
    return (*env)->CallStaticBooleanMethod(env, g_standin, method(env, "xdsBroadcastDebugEvent", "(JILjava/lang/String;Ljava/lang/String;)Z"), connection, id, data, desc);
}

JNIEXPORT jobjectArray JNICALL Java_com_fendador_xdsiiiutil_XdsIIIUtil_xdsGetSerialPortNames(JNIEnv *env, jobject self)
{
    return (jobjectArray) (*env)->CallStaticObjectMethod(env, g_standin,
            method(env, "xdsGetSerialPortNames", "()[Ljava/lang/String;"));
}
