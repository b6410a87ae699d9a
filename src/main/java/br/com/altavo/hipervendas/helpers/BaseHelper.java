/*
 * Static helpers for pt-BR formatting and small utilities: shared locale, number and date formats
 * in public static fields, a hex SHA-512 digest, masks for phone numbers, CEP, CPF and CNPJ, an
 * int parse that yields null, two-decimal rounding, a database copy to external storage and hiding
 * the soft keyboard. Each format is a single shared instance, so the HALF_UP mode that arredondar
 * sets on realFormat applies to every other user of it.
 */
package br.com.altavo.hipervendas.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

public class BaseHelper {

    private static String TAG = "HiperVendas";

    public static Locale locale = new Locale("pt", "BR");
    public static DecimalFormat realFormat = new DecimalFormat("0.00");
    public static DecimalFormat percentFormat = new DecimalFormat("#.##");
    public static DateFormat formatDateTime = new SimpleDateFormat("dd/MM' \u2022 'HH:mm'h'", locale);
    public static DateFormat formatDateTimeYear = new SimpleDateFormat("dd/MM/yyyy' \u2022 'HH:mm'h'", locale);
    public static DateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", locale);
    public static DateFormat formatDateFrete = new SimpleDateFormat("d MMM", locale);
    public static DateFormat formatDateFreteFull = new SimpleDateFormat("d MMM yyyy", locale);
    /**
     * Palette of eleven fully opaque ARGB colours that ColorGenerator picks from.
     */
    public static ColorGenerator HV_COLORS = ColorGenerator.create(Arrays.asList(
            0xffcc5c5c,
            0xffd15e93,
            0xffbb5ed1,
            0xff775ed1,
            0xff5e7fd1,
            0xff5eaed1,
            0xff5ed15e,
            0xffa5d15e,
            0xffd1d15e,
            0xffd1ae5e,
            0xffd1715e));

    /**
     * Hashes the UTF-8 bytes of input and returns 128 lowercase hex characters, two per digest
     * byte; null input throws from getBytes.
     */
    public static String sha512(String input)throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        byte[] messageDigest = md.digest(input.getBytes("UTF-8"));
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest.length; i++)
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
        return hexString.toString();
    }

    /**
     * Puts a hyphen before the last four digits: "11" and "987654321" give "(11) 98765-4321"; four
     * or fewer digits are appended unchanged, and numero must not be null.
     */
    public static String formatTelefone(String ddd, String numero) {
        if (numero.length() > 4) {
            return "(" + ddd + ")" + " " + numero.substring(0, numero.length() - 4) + "-" + numero.substring(numero.length() - 4, numero.length());
        } else {
            return "(" + ddd + ")" + " " + numero;
        }
    }

    /**
     * Non-numeric text and null both make parseInt throw NumberFormatException, which becomes a
     * null result.
     */
    public static Integer parseIntOrNull(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Formats with two decimals and HALF_UP, then parses the text back with the default locale's
     * format: 0.125 gives "0.13", then 0.13. On ParseException the input comes back unrounded.
     */
    public static double arredondar(double value) {
        try {
            realFormat.setRoundingMode(RoundingMode.HALF_UP);
            String formated = realFormat.format(value);
            value = DecimalFormat.getInstance(Locale.getDefault()).parse(formated).doubleValue();
        } catch (ParseException ex) {
        }
        return value;
    }

    /**
     * "01310100" gives "01310-100"; shorter text or null makes substring throw and is returned
     * unchanged, and characters past the eighth are dropped.
     */
    public static String formatCEP(String texto) {
        try {
            texto = "" + texto.substring(0, 5) + "-" + texto.substring(5, 8);
        } catch (Exception ex) {

        }
        return texto;
    }

    /**
     * "12345678901" gives "123.456.789-01"; shorter or null input is returned unchanged.
     */
    public static String formatCPF(String texto) {
        try {
            texto = "" + texto.substring(0, 3) + "." + texto.substring(3, 6) + "." + texto.substring(6, 9) + "-" + texto.substring(9, 11);
        } catch (Exception ex) {

        }
        return texto;
    }

    /**
     * "12345678000195" gives "12.345.678/0001-95"; shorter or null input is returned unchanged.
     */
    public static String formatCNPJ(String texto) {
        try {
            texto = "" + texto.substring(0, 2) + "." + texto.substring(2, 5) + "." + texto.substring(5, 8) + "/" + texto.substring(8, 12) + "-" + texto.substring(12, 14);
        } catch (Exception ex) {

        }
        return texto;
    }

    /**
     * Index of the first uppercase letter right after a space, so index 0 never matches: "Ana
     * Maria" gives 4. Null when there is none, including text shorter than two characters.
     */
    public static Integer findSecondUppercase(String text) {
        for (int c = 1; c < text.length(); c++) {
            if (text.charAt(c - 1) == ' ' && Character.isUpperCase(text.charAt(c))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Copies the app's SQLite database to the root of external storage under the same name,
     * overwriting an earlier copy. It returns true without copying when storage is not writable or
     * the database is absent; false means an exception was logged.
     */
    public static boolean copyFile(android.content.Context ctx) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/data/br.com.altavo.hipervendas/databases/HiperVendas.sqlite";
                String backupDBPath = "HiperVendas.sqlite";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies src.size() bytes into the destination from position 0;
                        // try-with-resources closes both channels.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        }catch (Exception e){
            Timber.d(e);
            return false;
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
