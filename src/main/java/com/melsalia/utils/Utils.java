/*
 * Static helpers for an Android app: they scale sizes and bitmaps from fixed design resolutions
 * (800x480 or 1280x720) to the screen size held by MelsaliaApplication, open URLs in the system
 * browser or a chooser, hash strings and files with MD5 into uppercase hex, classify the active
 * network, and store a prompt flag in shared preferences. The bitmap decoders turn off density
 * scaling, so only the ratio of screen to design size sets the final size, and the scaled copy
 * replaces the source, which is recycled.
 */
package com.melsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixvazo.doudizhu.MelsaliaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
    /**
     * Uppercase lookup table indexed by a 4-bit nibble value from 0 to 15.
     */
    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    
    /**
     * Package and activity that downloadAction targets directly before falling back to a chooser.
     */
    public static final String SYSTEM_BROWSER_PACKAGENAME = "com.android.browser";   
    public static final String SYSTEM_BROWSER_ACTIVITY    = "com.android.browser.BrowserActivity";
    
    /**
     * Emits two characters per byte, high nibble first; masking with 0xf0 before the unsigned
     * shift avoids sign extension, so byte -1 (0xFF) gives "FF" and 0x0A gives "0A".
     */
    private static String toHexString(byte[] b)
    {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++)
        {
            sb.append(hexDigits[(b[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[b[i] & 0xf]);
        }
        return sb.toString();
    }
    
    /**
     * Null URL or context does nothing; otherwise the VIEW intent is wrapped in a chooser so the
     * user picks the browser.
     */
    private static void openInBrowser(String url, Context context)
    {
        if (url == null || context == null)
        {
            return ;
        }
        
        Uri uri = Uri.parse(url);  
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
        intent = Intent.createChooser(intent, "请选择浏览器："); 
        
        if (intent != null)
        {
            context.startActivity(intent);
        }
    }

    /**
     * Maps an x coordinate from an 800-wide design to the current screen width with integer
     * truncation, e.g. width 1280 and pixel 100 give 1280*100/800 = 160.
     */
    public static int changePix_X(int pixel)
    {
        return MelsaliaApplication.getInstance().screenWidth * pixel / 800;
    }
    
    /**
     * Same mapping against a 480-high design, e.g. height 720 and pixel 50 give 720*50/480 = 75.
     */
    public static int changePix_Y(int pixel)
    {
        return MelsaliaApplication.getInstance().screenHeight * pixel / 480;
    }
    
    public static Bitmap decode1280x(Resources res, int id)
    {
        return decodeBgResource(res, id, 1280, 720);
    }
    
    public static Bitmap decode800(Context context, int id)
    {
        return decodeBgResource(context, id, 800, 480);
    }
    
    public static Bitmap decode800(Resources res, int id)
    {
        return decodeBgResource(res, id, 800, 480);
    }
    
    /**
     * Setting inDensity equal to inTargetDensity stops BitmapFactory from density-scaling, so the
     * bitmap decodes at its raw pixel size and is then scaled by screen/design ratio; e.g. w=800
     * on a 1280-wide screen gives sx=1.6, turning a 400-pixel-wide image into 640. Math.max keeps
     * each side at least 1 pixel.
     */
    public static Bitmap decodeBgResource(Context context, int id, int w, int h)
    {   
        float sx = MelsaliaApplication.getInstance().screenWidth/((float)w);
        float sy = MelsaliaApplication.getInstance().screenHeight/((float)h);
        
        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        opts.inDensity = opts.inTargetDensity;
        TLog.v("iory", "opts.inTargetDensity:" + opts.inTargetDensity);

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), id, opts);
        Bitmap b1 = Bitmap.createScaledBitmap(b, Math.max(1, (int)(b.getWidth() * sx)), Math.max(1, (int)(b.getHeight() * sy)), true);
        // At the same size the source itself comes back, and must not be recycled.
        if (b1 != b)
        {
            b.recycle();
        }
        
        return b1;
    }
    
    /**
     * Unlike the Context overload, this one skips scaling entirely when the screen matches the
     * design size exactly, and otherwise adjusts the target size so that it never equals the
     * source size.
     */
    public static Bitmap decodeBgResource(Resources res, int id, int w, int h)
    {      
        Bitmap b1;
        if (MelsaliaApplication.getInstance().screenWidth == w && MelsaliaApplication.getInstance().screenHeight == h)
        {
            b1 = decodeResource(res, id);
        }
        else 
        {
            float sx = MelsaliaApplication.getInstance().screenWidth/((float)w);
            float sy = MelsaliaApplication.getInstance().screenHeight/((float)h);
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            
            opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
            opts.inDensity = opts.inTargetDensity;
            TLog.v("iory", "opts.inTargetDensity:" + opts.inTargetDensity);
            
            Bitmap b = BitmapFactory.decodeResource(res, id, opts);
            int bw = (int) (sx * b.getWidth());
            int bh = (int) (sy * b.getHeight());
            
            // A scale that truncates to zero falls back to the source size minus one, and to 1
            // for a 1-pixel-wide source.
            if (bw <= 0)
            {
                bw = Math.max(1, b.getWidth() - 1);
            }
            if (bh <= 0)
            {
                bh = Math.max(1, b.getHeight() - 1); 
            }
            
            // Never keep the exact source size, so a new bitmap is created, except for a
            // 1-pixel side, which keeps its size
            if (bw == b.getWidth() && bw > 1)
            {
                bw -= 1;
            }
            
            if (bh == b.getHeight() && bh > 1)
            {
                bh -= 1;
            }
            
            b1 = Bitmap.createScaledBitmap(b, bw, bh, true);
            
            if (b1 != b)
            {
                b.recycle();
            }
        }
    
        return b1;
    }
    
    /**
     * Decodes at the resource's raw pixel size, because equal source and target densities disable
     * density scaling.
     */
    public static Bitmap decodeResource(Resources res, int id)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        
        opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
        opts.inDensity = opts.inTargetDensity;
        TLog.v("iory", "opts.inTargetDensity:" + opts.inTargetDensity);
        
        return BitmapFactory.decodeResource(res, id, opts);
    }

    /**
     * Same as the Resources overload but without logging.
     */
    public static Bitmap decodeResource(Context context, int id)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        
        opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        opts.inDensity = opts.inTargetDensity;

        return BitmapFactory.decodeResource(context.getResources(), id, opts);
    }
    
    /**
     * A missing path is ignored; the boolean from delete is not checked.
     */
    public static void deleteFile(String fileName)
    {
        File file = new File(fileName);
        
        if (file.exists())
        {
            file.delete();
        }
    }
    
    /**
     * Opens the URL in the system browser's activity when that package is installed, otherwise in
     * a chooser; null arguments do nothing.
     */
    public static void downloadAction(String url, Context context)
    {
        if (url == null || context == null)
        {
            return;
        }
        
        PackageInfo sysBrowserInfo;
        
        try
        {
            // getPackageInfo throws NameNotFoundException, an Exception, when the package is
            // absent, which sends control to the chooser fallback.
            sysBrowserInfo = context.getPackageManager().getPackageInfo(SYSTEM_BROWSER_PACKAGENAME, 0);
        }
        catch (Exception e)
        {
            // System browser not installed, let the user choose one
            openInBrowser(url, context);
            
            return;
        }
        catch (Throwable e)
        {
            // Remaining throwables here are Errors; the chooser is still attempted before the
            // error propagates.
            openInBrowser(url, context);
            throw e;
        }

        if (sysBrowserInfo != null)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            
            intent.setClassName(SYSTEM_BROWSER_PACKAGENAME, SYSTEM_BROWSER_ACTIVITY);
            
            context.startActivity(intent);
        }            
        else
        {
            openInBrowser(url, context);
        }
    }
    
    /**
     * Returns the app's internal files directory with one trailing slash removed, or an empty
     * string when the context is null.
     */
    public static String getDataPath(Context context)
    {
        String dp = "";
        
        if (context == null)
        {
            TLog.v("Utils", "");
        }
        else
        {
            dp = context.getFilesDir().getAbsolutePath();
            TLog.v("Utils", "data file path:" + dp);
            
            if (dp.endsWith("/"))
            {
                dp = dp.substring(0, dp.length() - 1);
            }
        }

        return dp;
    }
    
    /**
     * Returns the file's MD5 as 32 uppercase hex characters, or null if the file is null, missing,
     * or any exception occurs while reading.
     */
    public static String getLocalFileMd5(File file) 
    {  
        String value = null;  
        InputStream in = null;  
        
        try
        {
            if (file == null || false == file.exists()) 
            {
                return null;
            }
            
            MessageDigest digester = MessageDigest.getInstance("MD5");  
            digester.reset();            
            in = new FileInputStream(file);  
            byte[] bytes = new byte[1024];  
            int length = -1;  
            
            // Reads in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(bytes)) > 0) 
            {  
                digester.update(bytes, 0, length);  
            }
            value = toHexString(digester.digest());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the stream on both the normal and the exception path.
            if (in != null)
            {
                try
                {
                    in.close();
                } 
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }  
        
        return value;  
    }

    // 0-Not network connected; 1-Wifi; 2-Mobile network (2G network); 3-Mobile network (3G network);    
    public static int getNetType(Context context)
    {
        int nType = 0;
       
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();  

        if (networkInfo != null)
        {  
            // Wi-Fi is decided without consulting TelephonyManager; any other type with null extra
            // info stays 0.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {  
                nType = 1;
            }  
            else 
            {  
                String extraInfo = networkInfo.getExtraInfo();  
                
                if (extraInfo != null)
                {
                    extraInfo.toLowerCase();  
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
                    
                    if (tm != null)
                    {
                        switch (tm.getNetworkType())
                        {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                nType = 2;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                nType = 3;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            // Types not listed, such as LTE, also map to 0.
                            default:
                                nType = 0;
                                break;
                        }
                    }
                }
            } 
        } 
        return nType;
    }

    public static boolean getPrompt(Context context)
    {
        // Shares the "ddz_melsalia" file and "prompt" key with setPrompt. The default is true when
        // nothing has been stored.
        SharedPreferences sp = context.getSharedPreferences("ddz_melsalia", Context.MODE_PRIVATE);
        return sp.getBoolean("prompt", true);
    }
    
    /**
     * Hashes the text's bytes in the platform default charset into uppercase hex; returns an empty
     * string if MD5 is unavailable, and a null text throws NullPointerException.
     */
    public static String md5(String text)
    {
        String result = "";
        
        try
        {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            mdInst.update(text.getBytes());  
            byte[] md = mdInst.digest();  

            result = toHexString(md);
        } 
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * Instance variant of the static mapping that takes the width as an argument instead of
     * reading it from the application.
     */
    public int changePix_X(int pixel, int screenWidth)
    {
        return screenWidth * pixel / 800;
    }

    /**
     * Instance variant that takes the height as an argument instead of reading it from the
     * application.
     */
    public int changePix_Y(int pixel, int screenHeight)
    {
        return screenHeight * pixel / 480;
    }
    
    public static void recycle(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            bitmap.recycle();
        }
    }
    
    /**
     * A null or empty array returns at once; null entries are skipped.
     */
    public static void recycle(Bitmap[] bitmaps)
    {
        if (bitmaps == null || bitmaps.length <= 0)
        {
            return;
        }
        
        for (int i = 0; i < bitmaps.length; i++)
        {
            Bitmap bmp = bitmaps[i];
            
            if (bmp != null)
            {
                bmp.recycle();
            }
        }
    }
    
    /**
     * Writes the flag read by getPrompt; commit writes synchronously before returning.
     */
    public static void setPrompt(Context context, boolean prompt)
    {
        SharedPreferences sp = context.getSharedPreferences("ddz_melsalia", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("prompt", prompt);
        editor.commit();
    }
}
