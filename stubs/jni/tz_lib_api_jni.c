/*
 * Stand-in for the native time-zone library tz_lib_api_jni that jp.co.dradania.tzlibandroid.TzLibApi
 * loads. The zone of a place is the zone of the nearest principal place listed in the system's
 * time-zone database (zone.tab); its offsets and summer time come from that database through the
 * C library.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct {
    char country[3];
    double latitude;
    double longitude;
    char tz[64];
} Zone;

typedef struct {
    const char *country;
    int id;
} CountryId;

/* radio time signal region of a country: 1 Japan, 2 other East Asia, 3 China, 4 North America,
   5 Hong Kong, 6 Macau, 7 Britain and Ireland, 8 central Europe; 0 none */
static const CountryId RADIO_IDS[] = {
    {"JP", 1}, {"TW", 2}, {"KR", 2}, {"CN", 3}, {"US", 4}, {"CA", 4}, {"HK", 5}, {"MO", 6},
    {"GB", 7}, {"IE", 7}, {"DE", 8}, {"AT", 8}, {"CH", 8}, {"NL", 8}, {"BE", 8}, {"LU", 8},
    {"FR", 8}, {"IT", 8}, {"ES", 8}, {"PL", 8}, {"CZ", 8}, {"DK", 8}, {NULL, 0}
};

/* summer time region of a country (0: none of the known ones) */
static const CountryId DST_IDS[] = {
    {"JP", 38}, {NULL, 0}
};

static Zone *sZones;
static int sZoneCount;
static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;

static int lookup(const CountryId *table, const char *country)
{
    for (; table->country != NULL; table++) {
        if (strcmp(table->country, country) == 0) {
            return table->id;
        }
    }
    return 0;
}

/* "+DDMM", "+DDMMSS", "+DDDMM" or "+DDDMMSS" (degreeDigits 2 or 3) in degrees */
static double parseCoordinate(const char *text, int length, int degreeDigits)
{
    char part[4] = {0};
    double sign = (text[0] == '-') ? -1.0 : 1.0;
    double value;
    memcpy(part, text + 1, degreeDigits);
    value = atof(part);
    memset(part, 0, sizeof(part));
    memcpy(part, text + 1 + degreeDigits, 2);
    value += atof(part) / 60.0;
    if (length > 1 + degreeDigits + 2) {
        memset(part, 0, sizeof(part));
        memcpy(part, text + 1 + degreeDigits + 2, 2);
        value += atof(part) / 3600.0;
    }
    return sign * value;
}

JNIEXPORT void JNICALL Java_jp_co_dradania_tzlibandroid_TzLibApi_nInit(JNIEnv *env, jclass cls)
{
    char path[512];
    char line[512];
    const char *dir = getenv("TZDIR");
    FILE *file;
    int capacity = 512;

    pthread_mutex_lock(&sLock);
    if (sZones != NULL) {
        pthread_mutex_unlock(&sLock);
        return;
    }
    snprintf(path, sizeof(path), "%s/zone.tab", (dir != NULL) ? dir : "/usr/share/zoneinfo");
    file = fopen(path, "r");
    if (file != NULL) {
        sZones = malloc(sizeof(Zone) * capacity);
        while (fgets(line, sizeof(line), file) != NULL) {
            char *country = strtok(line, "\t\n");
            char *coordinates = strtok(NULL, "\t\n");
            char *tz = strtok(NULL, "\t\n");
            int split;
            if (country == NULL || country[0] == '#' || coordinates == NULL || tz == NULL) {
                continue;
            }
            for (split = 1; coordinates[split] != '+' && coordinates[split] != '-'; split++) {
            }
            if (sZoneCount == capacity) {
                capacity *= 2;
                sZones = realloc(sZones, sizeof(Zone) * capacity);
            }
            Zone *zone = &sZones[sZoneCount++];
            snprintf(zone->country, sizeof(zone->country), "%s", country);
            snprintf(zone->tz, sizeof(zone->tz), "%s", tz);
            zone->latitude = parseCoordinate(coordinates, split, 2);
            zone->longitude = parseCoordinate(coordinates + split, (int) strlen(coordinates + split), 3);
        }
        fclose(file);
    }
    pthread_mutex_unlock(&sLock);
}

static const Zone *nearestZone(double latitude, double longitude)
{
    const Zone *nearest = NULL;
    double nearestDistance = 0;
    const double rad = M_PI / 180.0;
    for (int i = 0; i < sZoneCount; i++) {
        /* central angle (haversine) */
        double dLat = (sZones[i].latitude - latitude) * rad;
        double dLon = (sZones[i].longitude - longitude) * rad;
        double a = sin(dLat / 2) * sin(dLat / 2)
                + cos(latitude * rad) * cos(sZones[i].latitude * rad) * sin(dLon / 2) * sin(dLon / 2);
        double distance = atan2(sqrt(a), sqrt(1 - a));
        if (nearest == NULL || distance < nearestDistance) {
            nearest = &sZones[i];
            nearestDistance = distance;
        }
    }
    return nearest;
}

/* offset from UTC in minutes and summer time flag of the zone in TZ at time t */
static int isDst(time_t t, int *offsetMinutes)
{
    struct tm local;
    localtime_r(&t, &local);
    if (offsetMinutes != NULL) {
        *offsetMinutes = (int) (local.tm_gmtoff / 60);
    }
    return local.tm_isdst > 0;
}

/* first minute after `from` at which the summer time flag becomes `toDst`, within `days`; -1 if none */
static time_t nextChange(time_t from, int toDst, int days)
{
    time_t end = from + (time_t) days * 86400;
    for (time_t t = from; t < end; t += 3600) {
        if (isDst(t, NULL) != toDst && isDst(t + 3600, NULL) == toDst) {
            time_t low = t;
            time_t high = t + 3600;
            while (high - low > 60) {
                time_t middle = low + ((high - low) / 120) * 60;
                if (isDst(middle, NULL) == toDst) {
                    high = middle;
                } else {
                    low = middle;
                }
            }
            return high;
        }
    }
    return -1;
}

/* last minute at or before `to` at which the summer time flag became `toDst`, within `days`; -1 if none */
static time_t previousChange(time_t to, int toDst, int days)
{
    time_t change = -1;
    time_t from = to - (time_t) days * 86400;
    time_t found;
    while ((found = nextChange(from, toDst, (int) ((to - from) / 86400) + 1)) != -1 && found <= to) {
        change = found;
        from = found;
    }
    return change;
}

static void putDate(jint *result, int index, time_t t)
{
    struct tm utc;
    gmtime_r(&t, &utc);
    result[index] = utc.tm_year + 1900;
    result[index + 1] = utc.tm_mon + 1;
    result[index + 2] = utc.tm_mday;
    result[index + 3] = utc.tm_hour;
    result[index + 4] = utc.tm_min;
}

JNIEXPORT jintArray JNICALL Java_jp_co_dradania_tzlibandroid_TzLibApi_nGetTzInfo(
        JNIEnv *env, jobject self, jintArray sourceDate, jdouble latitude, jdouble longitude)
{
    jint result[16] = {0};
    jint date[5];
    jintArray array = (*env)->NewIntArray(env, 16);
    (*env)->GetIntArrayRegion(env, sourceDate, 0, 5, date);
    /* no summer time: start and end at 1970-01-01 00:00 UTC */
    putDate(result, 3, 0);
    putDate(result, 8, 0);

    pthread_mutex_lock(&sLock);
    const Zone *zone = nearestZone(latitude, longitude);
    if (zone != NULL) {
        char *savedTz = getenv("TZ") != NULL ? strdup(getenv("TZ")) : NULL;
        struct tm source = {0};
        int offset;
        int standardOffset;
        int dstNow;
        time_t start = -1;
        time_t end = -1;

        setenv("TZ", zone->tz, 1);
        tzset();
        source.tm_year = date[0] - 1900;
        source.tm_mon = date[1] - 1;
        source.tm_mday = date[2];
        source.tm_hour = date[3];
        source.tm_min = date[4];
        time_t t = timegm(&source);
        dstNow = isDst(t, &offset);
        standardOffset = offset;
        if (dstNow) {
            start = previousChange(t, 1, 366);
            end = nextChange(t, 0, 366);
            if (end != -1) {
                isDst(end, &standardOffset);
            }
        } else {
            start = nextChange(t, 1, 366);
            if (start != -1) {
                end = nextChange(start, 0, 366);
            }
        }
        if (start != -1 && end != -1) {
            int dstOffset;
            isDst(start, &dstOffset);
            result[2] = dstNow;
            putDate(result, 3, start);
            putDate(result, 8, end);
            result[13] = dstOffset - standardOffset;
        }
        result[0] = standardOffset;
        result[1] = lookup(DST_IDS, zone->country);
        result[14] = lookup(RADIO_IDS, zone->country);
        result[15] = 1;

        if (savedTz != NULL) {
            setenv("TZ", savedTz, 1);
            free(savedTz);
        } else {
            unsetenv("TZ");
        }
        tzset();
    }
    pthread_mutex_unlock(&sLock);

    (*env)->SetIntArrayRegion(env, array, 0, 16, result);
    return array;
}
