package com.unity3d.player

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream

object ExtensionUtil {

    /**
     * Copies the file at path into the shared media collection and returns the new content URI as
     * a string; on a failed insert or any exception it returns path unchanged, and a row already
     * inserted is deleted again.
     */
    @JvmStatic
    fun insert2Album(context: Context, path: String): String {
        var insertUri: Uri? = null
        try {
            // Only a name ending in "mp4" counts as video; every other file is labelled image/png.
            val isVideo = path.endsWith("mp4")

            val mimeType = if (isVideo) "video/mp4" else "image/png"

            val relativePath = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES

            //创建保存的路径和图片名称
            val collection = if (isVideo) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, File(path).name)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                // From Android Q the collection folder is chosen by RELATIVE_PATH; older releases
                // take the new file's path in that public folder in DATA instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                } else {
                    put(MediaStore.MediaColumns.DATA, File(Environment.getExternalStoragePublicDirectory(relativePath), File(path).name).path)
                }
            }
            insertUri = context.contentResolver.insert(collection, contentValues)
            // Without a row to write into, the caller keeps the original path.
            if(insertUri == null) return path
            context.contentResolver.openOutputStream(insertUri)?.use {
                FileInputStream(File(path)).use { input ->
                    val buffer = ByteArray(2048)
                    var bytesRead = 0
                    // Streams the file in 2048-byte chunks until read returns -1 at end of file.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        it.write(buffer, 0, bytesRead)
                    }
                }
            }
            return insertUri.toString()
        } catch (e: Exception) {
            insertUri?.let { context.contentResolver.delete(it, null, null) }
            return path
        }

    }
}
