/*
 * The library's native pixel reader (libjxbrowser-common.so): implements the Linux readPixels of
 * SharedMemoryLibrary. The engine writes each frame into the file memoryName as
 * pixelBufWidth x pixelBufHeight 32-bit ARGB ints, row-major, in native byte order; this returns
 * the requested sub-rectangle as int[width * height].
 */
#include <jni.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdlib.h>
#include <unistd.h>

JNIEXPORT jintArray JNICALL
Java_com_teamdev_jxbrowser_chromium_internal_SharedMemoryLibrary_readPixels__Ljava_lang_String_2IIIIIIII(
        JNIEnv *env, jobject self, jstring memoryName, jint memorySize, jint x, jint y,
        jint width, jint height, jint imageType, jint bufWidth, jint bufHeight) {
    (void) self;
    (void) memorySize;
    (void) imageType;
    if (width < 0 || height < 0) {
        width = height = 0;
    }
    jintArray result = (*env)->NewIntArray(env, width * height);
    if (result == NULL || width == 0 || height == 0) {
        return result;
    }
    const char *path = (*env)->GetStringUTFChars(env, memoryName, NULL);
    if (path == NULL) {
        return result;
    }
    int fd = open(path, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, memoryName, path);
    if (fd < 0) {
        return result;
    }
    /* Read row by row (no mapping): a file that the engine shortens meanwhile gives short reads,
       never a fault. Pixels outside the buffer or past the file's end are left 0. */
    jint *row = (jint *) malloc((size_t) width * 4);
    for (jint r = 0; row != NULL && r < height; r++) {
        jint sy = y + r;
        if (sy < 0 || sy >= bufHeight || x < 0 || x >= bufWidth) {
            continue;
        }
        jint count = x + width > bufWidth ? bufWidth - x : width;
        ssize_t got = pread(fd, row, (size_t) count * 4, ((off_t) sy * bufWidth + x) * 4);
        if (got > 0) {
            (*env)->SetIntArrayRegion(env, result, r * width, (jsize) (got / 4), row);
        }
    }
    free(row);
    close(fd);
    return result;
}
