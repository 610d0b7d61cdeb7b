/*
 * Stand-in for the game's native library libcocos2dcpp.so (the Cocos2d-x engine and the game's C++),
 * which is not rebuilt here. It holds the JNI functions of com.zalrilin.qile.JniHelper that Java calls;
 * each prints its name and arguments to stderr.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, int count, jstring *args, const char *extra)
{
	fprintf(stderr, "[cocos2dcpp] %s(", name);
	for (int i = 0; i < count; i++) {
		const char *text = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
		fprintf(stderr, "%s%s", i ? ", " : "", text ? text : "null");
		if (text)
			(*env)->ReleaseStringUTFChars(env, args[i], text);
	}
	fprintf(stderr, "%s)\n", extra);
	fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_saveLoginInfo(JNIEnv *env, jclass cls,
		jstring openId, jstring token, jstring timeStamp, jboolean autoLogin)
{
	jstring args[] = { openId, token, timeStamp };
	print_call(env, "saveLoginInfo", 3, args, autoLogin ? ", true" : ", false");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_returnLogin(JNIEnv *env, jclass cls)
{
	print_call(env, "returnLogin", 0, NULL, "");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_playVideoCallback(JNIEnv *env, jclass cls)
{
	print_call(env, "playVideoCallback", 0, NULL, "");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_shareGameCallback(JNIEnv *env, jclass cls)
{
	print_call(env, "shareGameCallback", 0, NULL, "");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_reloadConfig(JNIEnv *env, jclass cls)
{
	print_call(env, "reloadConfig", 0, NULL, "");
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKFacebook(JNIEnv *env, jclass cls, jint isOpen)
{
	fprintf(stderr, "[cocos2dcpp] isOpenSDKFacebook(%d)\n", (int) isOpen);
	fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_zalrilin_qile_JniHelper_isOpenSDKOperat(JNIEnv *env, jclass cls, jint isOpen)
{
	fprintf(stderr, "[cocos2dcpp] isOpenSDKOperat(%d)\n", (int) isOpen);
	fflush(stderr);
}
