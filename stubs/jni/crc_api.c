/* Stand-in for the native CRC library crc_api that jp.co.dradania.crc.CalcCrcApi loads. */
#include <jni.h>

/*
 * CRC-16 (polynomial 0x1021, initial value 0) of the first `length` bytes of data. Every caller
 * hands over a buffer two bytes longer than the length, for the CRC that follows the data, low
 * byte first.
 */
JNIEXPORT jint JNICALL Java_jp_co_dradania_crc_CalcCrcApi_nCrc(JNIEnv *env, jclass cls, jint length, jbyteArray data)
{
    jsize size = (*env)->GetArrayLength(env, data);
    if (length > size) {
        length = size;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned int crc = 0;
    for (jint i = 0; i < length; i++) {
        crc ^= ((unsigned int) (unsigned char) bytes[i]) << 8;
        for (int bit = 0; bit < 8; bit++) {
            crc = (crc & 0x8000) ? ((crc << 1) ^ 0x1021) : (crc << 1);
        }
        crc &= 0xFFFF;
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return (jint) crc;
}
