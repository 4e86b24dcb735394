/*
 * Stand-in for the natives of the clusterware, registry and platform libraries (libsrvm10,
 * libsrvmocr10, libsrvmhas): each JNI function hands its call on to the static Java method of the
 * same name and signature on the stand-in class of the same simple name in stubs/java/standin,
 * which does the work. Built into one library under the three names.
 */
#include <jni.h>
#include <stdarg.h>

static jmethodID find(JNIEnv *env, const char *cls, const char *name, const char *sig, jclass *c)
{
  *c = (*env)->FindClass(env, cls);
  return (*c == NULL) ? NULL : (*env)->GetStaticMethodID(env, *c, name, sig);
}

static void callVoid(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
  jclass c; jmethodID m = find(env, cls, name, sig, &c); va_list a;
  if (m == NULL) return;
  va_start(a, sig); (*env)->CallStaticVoidMethodV(env, c, m, a); va_end(a);
}

static jobject callObject(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
  jclass c; jmethodID m = find(env, cls, name, sig, &c); va_list a; jobject r;
  if (m == NULL) return NULL;
  va_start(a, sig); r = (*env)->CallStaticObjectMethodV(env, c, m, a); va_end(a);
  return r;
}

static jboolean callBoolean(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
  jclass c; jmethodID m = find(env, cls, name, sig, &c); va_list a; jboolean r;
  if (m == NULL) return JNI_FALSE;
  va_start(a, sig); r = (*env)->CallStaticBooleanMethodV(env, c, m, a); va_end(a);
  return r;
}

static jint callInt(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
  jclass c; jmethodID m = find(env, cls, name, sig, &c); va_list a; jint r;
  if (m == NULL) return 0;
  va_start(a, sig); r = (*env)->CallStaticIntMethodV(env, c, m, a); va_end(a);
  return r;
}

/* oracle.ops.mgmt.nativesystem.OCRNative */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_initializeOCRLevel(JNIEnv *env, jclass cls, jint a0, jobject a1)
{
  callVoid(env, "standin/OCRNative", "initializeOCRLevel", "(ILoracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_terminateOCR(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/OCRNative", "terminateOCR", "(Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_createKey(JNIEnv *env, jclass cls, jstring a0, jint a1, jstring a2, jstring a3, jstring a4, jobject a5)
{
  callVoid(env, "standin/OCRNative", "createKey", "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2, a3, a4, a5);
}
JNIEXPORT jobjectArray JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_getKeyValues(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jobjectArray) callObject(env, "standin/OCRNative", "getKeyValues", "(Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)[Ljava/lang/String;", a0, a1);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_getKeyValue(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jstring) callObject(env, "standin/OCRNative", "getKeyValue", "(Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)Ljava/lang/String;", a0, a1);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_setTypeKeyValue(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jint a3, jstring a4, jstring a5, jstring a6, jobject a7)
{
  callVoid(env, "standin/OCRNative", "setTypeKeyValue", "(Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2, a3, a4, a5, a6, a7);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_setKeyValue(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jstring a3, jstring a4, jstring a5, jobject a6)
{
  callVoid(env, "standin/OCRNative", "setKeyValue", "(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2, a3, a4, a5, a6);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_setKeyValues(JNIEnv *env, jclass cls, jstring a0, jobjectArray a1, jint a2, jstring a3, jstring a4, jstring a5, jobject a6)
{
  callVoid(env, "standin/OCRNative", "setKeyValues", "(Ljava/lang/String;[Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2, a3, a4, a5, a6);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_linkKey(JNIEnv *env, jclass cls, jstring a0, jstring a1, jobject a2)
{
  callVoid(env, "standin/OCRNative", "linkKey", "(Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_copyRecurse(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2, jobject a3)
{
  callVoid(env, "standin/OCRNative", "copyRecurse", "(Ljava/lang/String;Ljava/lang/String;ILoracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_deleteKey(JNIEnv *env, jclass cls, jstring a0, jboolean a1, jobject a2)
{
  callVoid(env, "standin/OCRNative", "deleteKey", "(Ljava/lang/String;ZLoracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1, a2);
}
JNIEXPORT jobjectArray JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_listSubKeys(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jobjectArray) callObject(env, "standin/OCRNative", "listSubKeys", "(Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)[Ljava/lang/String;", a0, a1);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_openKey(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/OCRNative", "openKey", "(Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0, a1);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_closeKey(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/OCRNative", "closeKey", "(Loracle/ops/mgmt/rawdevice/OCRResult;)V", a0);
}
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_nativesystem_OCRNative_keyExists(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return callBoolean(env, "standin/OCRNative", "keyExists", "(Ljava/lang/String;Loracle/ops/mgmt/rawdevice/OCRResult;)Z", a0, a1);
}

/* oracle.ops.mgmt.nativesystem.UnixNative */
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_nativesystem_UnixNative_getEnvironment(JNIEnv *env, jclass cls, jstring a0)
{
  return (jstring) callObject(env, "standin/UnixNative", "getEnvironment", "(Ljava/lang/String;)Ljava/lang/String;", a0);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_nativesystem_UnixNative_validateRawDevice(JNIEnv *env, jclass cls, jstring a0)
{
  return (jstring) callObject(env, "standin/UnixNative", "validateRawDevice", "(Ljava/lang/String;)Ljava/lang/String;", a0);
}

/* oracle.ops.mgmt.nativesystem.Native */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_nativesystem_Native_getCoordinatorName(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/Native", "getCoordinatorName", "(Ljava/lang/String;Loracle/ops/mgmt/daemon/OPSMDaemonResult;)V", a0, a1);
}

/* oracle.ops.mgmt.has.Util */
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_has_Util_hasHAPrivilege(JNIEnv *env, jclass cls, jobject a0)
{
  return callBoolean(env, "standin/Util", "hasHAPrivilege", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Z", a0);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_Util_getCRSHome(JNIEnv *env, jclass cls, jobject a0)
{
  return (jstring) callObject(env, "standin/Util", "getCRSHome", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_Util_getOracleUser(JNIEnv *env, jclass cls, jstring a0, jstring a1, jobject a2)
{
  return (jstring) callObject(env, "standin/Util", "getOracleUser", "(Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0, a1, a2);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_Util_getOracleGroup(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jstring) callObject(env, "standin/Util", "getOracleGroup", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0, a1);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_Util_getCurrentUserPrimaryGroup(JNIEnv *env, jclass cls, jobject a0)
{
  return (jstring) callObject(env, "standin/Util", "getCurrentUserPrimaryGroup", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_Util_destroy(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/Util", "destroy", "(Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0);
}

/* oracle.ops.mgmt.has.ClusterUtil */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_initialize(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/ClusterUtil", "initialize", "(Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_getLocalNodeName(JNIEnv *env, jclass cls, jobject a0)
{
  return (jstring) callObject(env, "standin/ClusterUtil", "getLocalNodeName", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0);
}
JNIEXPORT jobjectArray JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_getNodeNames(JNIEnv *env, jclass cls, jobject a0)
{
  return (jobjectArray) callObject(env, "standin/ClusterUtil", "getNodeNames", "(Loracle/ops/mgmt/nativesystem/NativeResult;)[Ljava/lang/String;", a0);
}
JNIEXPORT jstring JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_getHostName(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jstring) callObject(env, "standin/ClusterUtil", "getHostName", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)Ljava/lang/String;", a0, a1);
}
JNIEXPORT jobjectArray JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_get9iDaemons(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jobjectArray) callObject(env, "standin/ClusterUtil", "get9iDaemons", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)[Ljava/lang/String;", a0, a1);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_regInGroup(JNIEnv *env, jclass cls, jstring a0, jint a1, jobject a2)
{
  callVoid(env, "standin/ClusterUtil", "regInGroup", "(Ljava/lang/String;ILoracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_pollCSSGroup(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/ClusterUtil", "pollCSSGroup", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1);
}
JNIEXPORT jint JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_getGSDPortNum(JNIEnv *env, jclass cls, jstring a0, jstring a1, jobject a2)
{
  return callInt(env, "standin/ClusterUtil", "getGSDPortNum", "(Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)I", a0, a1, a2);
}
JNIEXPORT jobjectArray JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_getLiveDaemons(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  return (jobjectArray) callObject(env, "standin/ClusterUtil", "getLiveDaemons", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)[Ljava/lang/String;", a0, a1);
}
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_checkClustDb(JNIEnv *env, jclass cls, jstring a0, jboolean a1, jobject a2)
{
  return callBoolean(env, "standin/ClusterUtil", "checkClustDb", "(Ljava/lang/String;ZLoracle/ops/mgmt/nativesystem/NativeResult;)Z", a0, a1, a2);
}
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_has_ClusterUtil_checkInstance(JNIEnv *env, jclass cls, jstring a0, jstring a1, jboolean a2, jobject a3)
{
  return callBoolean(env, "standin/ClusterUtil", "checkInstance", "(Ljava/lang/String;Ljava/lang/String;ZLoracle/ops/mgmt/nativesystem/NativeResult;)Z", a0, a1, a2, a3);
}

/* oracle.ops.mgmt.has.ClusterLock */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterLock_acquire(JNIEnv *env, jclass cls, jstring a0, jboolean a1, jobject a2)
{
  callVoid(env, "standin/ClusterLock", "acquire", "(Ljava/lang/String;ZLoracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1, a2);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterLock_release(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/ClusterLock", "release", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1);
}

/* oracle.ops.mgmt.has.GroupMembership */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_GroupMembership_initialize(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/GroupMembership", "initialize", "(Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0);
}
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_has_GroupMembership_checkOCRgroup(JNIEnv *env, jclass cls, jobject a0)
{
  return callBoolean(env, "standin/GroupMembership", "checkOCRgroup", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Z", a0);
}

/* oracle.ops.mgmt.has.CLSREvent */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_CLSREvent_waitForNodeDownEvent(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/CLSREvent", "waitForNodeDownEvent", "(Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_CLSREvent_postNodeDownEvent(JNIEnv *env, jclass cls, jobject a0)
{
  callVoid(env, "standin/CLSREvent", "postNodeDownEvent", "(Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0);
}

/* oracle.ops.mgmt.has.ClusterAlias */
JNIEXPORT jboolean JNICALL Java_oracle_ops_mgmt_has_ClusterAlias_isSupported(JNIEnv *env, jclass cls, jobject a0)
{
  return callBoolean(env, "standin/ClusterAlias", "isSupported", "(Loracle/ops/mgmt/nativesystem/NativeResult;)Z", a0);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterAlias_create(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jobject a3)
{
  callVoid(env, "standin/ClusterAlias", "create", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1, a2, a3);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_ClusterAlias_delete(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/ClusterAlias", "delete", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1);
}

/* oracle.ops.mgmt.has.VIP */
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_VIP_create(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jobjectArray a4, jobject a5)
{
  callVoid(env, "standin/VIP", "create", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1, a2, a3, a4, a5);
}
JNIEXPORT void JNICALL Java_oracle_ops_mgmt_has_VIP_delete(JNIEnv *env, jclass cls, jstring a0, jobject a1)
{
  callVoid(env, "standin/VIP", "delete", "(Ljava/lang/String;Loracle/ops/mgmt/nativesystem/NativeResult;)V", a0, a1);
}
