/*
 * Stand-in for the "hs_native" library that main/HSHelper loads: plain JNI entry points for
 * HSHelper's native methods. They hand straight on to HSHelper's own ad methods; nothing is
 * decoded and no key is read.
 */
#include <jni.h>

static void callVoid(JNIEnv *env, jobject obj, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID method = (*env)->GetMethodID(env, cls, name, "()V");
	(*env)->DeleteLocalRef(env, cls);
	if (method != NULL)
		(*env)->CallVoidMethod(env, obj, method);
}

JNIEXPORT jstring JNICALL
Java_com_telnodor_hidesecrets_main_HSHelper_helloFromJNI(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "Hello from JNI");
}

JNIEXPORT void JNICALL
Java_com_telnodor_hidesecrets_main_HSHelper_loadId(JNIEnv *env, jobject thiz, jobject context)
{
	callVoid(env, thiz, "initAd");
}

JNIEXPORT void JNICALL
Java_com_telnodor_hidesecrets_main_HSHelper_requestNewID(JNIEnv *env, jobject thiz)
{
	callVoid(env, thiz, "requestAd");
}

JNIEXPORT void JNICALL
Java_com_telnodor_hidesecrets_main_HSHelper_showId(JNIEnv *env, jobject thiz)
{
	callVoid(env, thiz, "showAd");
}
