// Stand-in for the native library geographiclib that com.dradania.geographiclib.GeographicLib
// loads: hands the geoid height on to GeographicLib (Debian's libgeographiclib-dev).
#include <jni.h>
#include <string>
#include <GeographicLib/Geoid.hpp>

static std::string toString(JNIEnv *env, jstring value)
{
    const char *chars = env->GetStringUTFChars(value, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(value, chars);
    return result;
}

// Height of the geoid above the WGS84 ellipsoid at the place, read from the geoid data file
// <path>/<name>.pgm; 0.0 when the file cannot be read.
extern "C" JNIEXPORT jdouble JNICALL Java_com_dradania_geographiclib_GeographicLib_getGeoidHeight(
        JNIEnv *env, jclass, jstring geoidName, jstring path, jdouble latitude, jdouble longitude)
{
    try {
        GeographicLib::Geoid geoid(toString(env, geoidName), toString(env, path));
        return geoid(latitude, longitude);
    } catch (const std::exception &) {
        return 0.0;
    }
}
