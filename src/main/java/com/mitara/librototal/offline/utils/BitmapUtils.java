package com.mitara.librototal.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {
    /**
     * Saves the bitmap under files/Bitmaps and returns that file, or null if writing fails.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String format) {
        // Crear o acceder a la carpeta donde se guardará el Bitmap
        File directory = new File(context.getFilesDir(), "Bitmaps");
        // When the folder already exists, every regular file in it is deleted first. Only the
        // latest bitmap survives, and a File returned by an earlier call no longer exists.
        // Subfolders are left alone.
        if (!directory.exists()) {
            directory.mkdir();
        } else {
            // Limpiar el directorio si ya existe
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();  // Eliminar el archivo
                    }
                }
            }
        }

        // Construir el nombre del archivo con la marca de tiempo y la extensión solicitada
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageName = "IMG_" + timeStamp + "." + format;  // Generar el nombre con el timestamp

        File file = new File(directory, imageName);

        try {
            // Guardar el bitmap en el archivo
            FileOutputStream fos = new FileOutputStream(file);
            // The encoder follows the extension: "png" gives PNG and "webp" gives WEBP. Anything
            // else, including "jpg" or an upper-case "PNG", gives JPEG.
            bitmap.compress(getCompressFormat(file.getPath()), 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Método para obtener el formato de compresión según la extensión del archivo
    private static Bitmap.CompressFormat getCompressFormat(String filePath) {
        if (filePath.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        } else if (filePath.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }
}
