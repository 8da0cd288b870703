/*
 * Solves one unknown of Manning's flow formula for either a circular pipe or a trapezoidal
 * channel: the size, the flow, the roughness coefficient, the freeboard or the slope. Five text
 * fields hold the values, and the one painted white is the unknown. leedatos copies the other four
 * into shared numeric fields, and calculo2 runs the matching solver, which writes the answer back
 * into its field and redraws the section on a 1000×1000 bitmap. A report mode tabulates 101 water
 * levels, plots them, and saves two JPEG images and a CSV file in a folder under the public
 * documents directory. A tilt listener can feed the slope, the texts come in three languages, and
 * a timer rotates a banner image.
 */
package com.melsatia.luis.hidro_i;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity keeps all of its state in fields shared by the solvers, the drawing routines and
 * the sensor listener. letras must fill sidioma before any text is shown. Inicializador must bind
 * the five value fields before any calculation runs, because every solver reads and writes them.
 */
public class MainActivity extends Activity {
    /**
     * Acceleration components in units of g. Only the accelerometer branch of myVibracion2 sets
     * them, just before it derives the tilt angles.
     */
    double accX ;
    double accY ;
    double accZ ;
    /**
     * Length of the acceleration vector. Each component is divided by it before asin, so the
     * argument of asin stays within [−1, 1].
     */
    double totAcc ;
    /**
     * Tilt angles in degrees. tiltY0 is the raw source used on phones and tiltX the one used on
     * tablets. tiltY holds the last reading after the inccero2 offset has been applied.
     */
    double tiltX, tiltY, tiltY0, tiltZ ;
    /**
     * Shared calculation state in SI units. hh, aa, bb and cc are the trapezoid's height, left
     * widening, base and right widening. radio is the pipe radius and res the water depth. cau is
     * the flow, man Manning's n, and jj the slope as a fraction, so 1% is 0.01. ssmm, ppmm and
     * rrhh are the wetted area, perimeter and hydraulic radius of the last solve. inccero and
     * inccero2 are the tilt baselines, and suma with contsuma average the sensor readings.
     */
    public double inccero=0,inccero2=0,jj, hh, aa, bb, cc, res, man, cau, ppmm, rrhh, ssmm, radio, suma,
            rh[]=new double[101], arrea[]=new double [101],pem[]=new double[101];
    /**
     * Current drawing. Each drawing routine replaces it with a fresh 1000×1000 bitmap, and guarda
     * saves whichever bitmap is current at that moment.
     */
    public Bitmap cuadro;
    /**
     * Canvas bound to the current cuadro. Each routine that replaces cuadro creates a new one.
     */
    public Canvas canvas;
    /**
     * These formatters follow the default locale, so their output may use a decimal comma. That is
     * why the dialogs call replace(",", ".") on field text and why cuantoes accepts commas.
     */
    NumberFormat nF0000= new DecimalFormat("#0.0000");
    NumberFormat nF000= new DecimalFormat("#0.000");
    NumberFormat nF00= new DecimalFormat("#0.00");
    NumberFormat nF0= new DecimalFormat("#0.0");
    /**
     * noestoytrabajando gates the tilt listener. It is cleared while a reading is processed and
     * set again by calculo2 or by the listener's no-change branch. ponacero makes the next tilt
     * reading the zero baseline.
     */
    public boolean veotabla=false, noestoytrabajando=true,ponacero=true;
    /**
     * bcirco selects the circular pipe when true and the trapezoid when false. establet decides
     * which accelerometer axis gives the slope.
     */
    boolean bcirco=false, establet;
    /**
     * A white text colour (blanco) marks the unknown field: the click handlers refuse to edit it,
     * and calculo2 solves for it. contsuma counts tilt readings since the last reset.
     */
    public int contsuma=0, azul=Color.rgb(0, 255, 210), marron=Color.rgb(255, 146, 58), blanco=Color.WHITE, negro=Color.BLACK;
    /**
     * idioma is the row of sidioma in use: 1 for Spanish, 2 for English, 3 for French.
     */
    int idioma=1,verde=Color.rgb(32, 200, 61);
    /**
     * Button captions for the edit dialogs. ponidioma refreshes them whenever the language
     * changes.
     */
    String cambiar="Cambiar",Salir="Salir";
    /**
     * haysensor is cleared when the device has neither an accelerometer nor an orientation sensor.
     * It then keeps the tilt checkbox hidden and makes poncero show a message instead of zeroing.
     */
    boolean focusable, haysensor=true;
    /**
     * One Paint object is reused by every drawing routine. Colour, style, width and text size
     * carry over from the last use unless the routine resets them.
     */
    public Paint paint_n = new Paint();
    RadioButton radi1, radi2, radi3,radi4,radi5;
    /**
     * Texts indexed by [language][entry]. Row 0 and column 0 are never filled, so idioma must stay
     * between 1 and 3.
     */
    String[][] sidioma = new String[4][70];
    /**
     * The five value fields. The trapezoid dimensions share b_dia as "h;a;b;c", and b_res holds
     * the freeboard in percent.
     */
    public TextView  b_dia,b_cau,b_man, b_res, b_pen, b_res2;
    float[] mGravity;
    float[] mGeomagnetic;
    /**
     * Timer, banner task and tilt listener are all created in Inicializador. onDestroy cancels the
     * timer and unregisters the listener.
     */
    public Timer timer;
    public MyTimerTask myTimerTask;
    myVibracion2 mSensorListener;
    /**
     * directoriofinal ends with a slash because guarda appends file names to it directly. informix
     * collects the CSV report text that grafica builds.
     */
    public String directoriofinal, informix="";
    public ImageView pizarra;
    /**
     * permisos records whether storage access is available. Each saving routine checks it and
     * clears it when a write fails.
     */
    boolean permisos=false;
    /**
     * unavez makes checkAndRequestPermissions ask only once, until Calcular clears it again.
     */
    boolean unavez=false;

    /**
     * Request code passed along with the storage permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * The order of calls matters. letras fills the strings, and leeidioma then puts them on the
     * views; the permission dialog reads them as well.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reports go to an ABK_Hidro folder under the public documents directory.
        directoriofinal = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() +"/ABK_Hidro/";

        letras();
        leeidioma();
        try {
            // checkAndRequestPermissions sets unavez before it checks anything, so the condition
            // below holds once it has run, even when access is refused. Only the saving steps
            // depend on permisos.
            permisos = checkAndRequestPermissions();
        }
        catch(java.lang.Error ignored) {
            // If an Error is thrown while checking, storage access is treated as absent.
            permisos=false;
        }

        if ( permisos || unavez==true) {
            Inicializador();
        }
    }

    /** Stops the banner timer and the tilt listener that Inicializador started. */
    protected void onDestroy() {
        timer.cancel();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mSensorListener);
        super.onDestroy();
    }

    /**
     * Binds the views, wires the edit dialog of each value field, starts the banner timer,
     * registers the tilt listener and loads the starting values. The inputs stay hidden until
     * pinchoCirculo or pinchoTrape reveals them.
     */
    void Inicializador() {
        try {
            TextoPubli="http://www.hydro-apps.example";
            timer = new Timer();
            myTimerTask = new MyTimerTask();
            // The first banner change comes after 100 ms, and later ones every 30 seconds.
            timer.schedule(myTimerTask, 100, 30000);
            pizarra = (ImageView) findViewById(R.id.imageView);
            // Starting with a 1 m radius means that choosing the circle shows a 2.00 m diameter.
            radio = 1.0;
            radi1 = (RadioButton) findViewById(R.id.radioButton);
            radi2 = (RadioButton) findViewById(R.id.radioButton2);
            radi3 = (RadioButton) findViewById(R.id.radioButton3);
            radi4 = (RadioButton) findViewById(R.id.radioButton4);
            radi5 = (RadioButton) findViewById(R.id.radioButton5);

            b_dia = (TextView) findViewById(R.id.textView7);
            // Edits the size unless it is the unknown. For the pipe, it edits the diameter
            // directly. For the trapezoid, it edits h and then chains the dialogs ponaa, ponbb and
            // poncc for a, b and c.
            b_dia.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (b_dia.getCurrentTextColor() != blanco) {
                        AlertDialog.Builder mBuilder;
                        mBuilder = new AlertDialog.Builder(MainActivity.this);
                        View mView;
                        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
                        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
                        mboton2.setText(Salir);
                        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
                        mboton3.setText(cambiar);
                        final EditText input = (EditText) mView.findViewById(R.id.adato);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
                        if (bcirco==true) {
                            atitu.setText(sidioma[idioma][1]);
                            // The field shows locale-formatted text, so the comma is swapped for a
                            // dot that the decimal input accepts.
                            input.setText(b_dia.getText().toString().replace(",","."));
                        } else {
                            atitu.setText(sidioma[idioma][2]);
                            input.setText(nF00.format(hh).replace(",","."));
                        }
                        mBuilder.setView(mView);

                        final AlertDialog alertDialog = mBuilder.create();
                        mboton3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (bcirco==true) {
                                    // cuantoes turns unreadable input into 0 and negative input
                                    // into its absolute value, so the field never receives a
                                    // negative size.
                                    double a0 = cuantoes(input.getText().toString().trim());
                                    b_dia.setText((nF00.format((a0))));
                                    calculo2();
                                } else {
                                    // hh is stored now. The remaining dimensions come from the
                                    // chained dialogs, and ponhabc recalculates at the end of the
                                    // chain.
                                    hh = cuantoes(input.getText().toString().trim());
                                    ponaa();
                                }

                                alertDialog.dismiss();
                            }
                        });
                        mboton2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            b_cau = (TextView) findViewById(R.id.textView8);
            // Same dialog pattern for the flow. The new value is formatted back into the field,
            // and calculo2 solves the unknown again from all five fields.
            b_cau.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (b_cau.getCurrentTextColor() != blanco) {
                        AlertDialog.Builder mBuilder;
                        mBuilder = new AlertDialog.Builder(MainActivity.this);
                        View mView;
                        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
                        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
                        mboton2.setText(Salir);
                        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
                        mboton3.setText(cambiar);
                        final EditText input = (EditText) mView.findViewById(R.id.adato);
                        input.setText(b_cau.getText().toString().replace(",","."));
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
                        atitu.setText(sidioma[idioma][3]);

                        mBuilder.setView(mView);
                        final AlertDialog alertDialog = mBuilder.create();
                        mboton3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                double a0 = cuantoes(input.getText().toString().trim());
                                b_cau.setText((nF00.format((a0))));
                                calculo2();
                                alertDialog.dismiss();
                            }
                        });
                        mboton2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            b_man = (TextView) findViewById(R.id.textView9);
            // Manning coefficient dialog. The value is written back with three decimals, because
            // typical coefficients are around 0.01.
            b_man.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (b_man.getCurrentTextColor() != blanco) {
                        AlertDialog.Builder mBuilder;
                        mBuilder = new AlertDialog.Builder(MainActivity.this);
                        View mView;
                        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
                        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
                        mboton2.setText(Salir);
                        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
                        mboton3.setText(cambiar);
                        final EditText input = (EditText) mView.findViewById(R.id.adato);
                        input.setText(b_man.getText().toString().replace(",","."));
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
                        atitu.setText(sidioma[idioma][4]);

                        mBuilder.setView(mView);
                        final AlertDialog alertDialog = mBuilder.create();
                        mboton3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                double a0 = cuantoes(input.getText().toString().trim());
                                b_man.setText((nF000.format((a0))));
                                calculo2();
                                alertDialog.dismiss();
                            }
                        });
                        mboton2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            b_res = (TextView) findViewById(R.id.textView10);
            // Freeboard dialog, in percent of the diameter or height. When the last solve left the
            // text "Error", the dialog starts at 0 so that the input stays numeric.
            b_res.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (b_res.getCurrentTextColor() != blanco) {
                        AlertDialog.Builder mBuilder;
                        mBuilder = new AlertDialog.Builder(MainActivity.this);
                        View mView;
                        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
                        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
                        mboton2.setText(Salir);
                        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
                        mboton3.setText(cambiar);
                        final EditText input = (EditText) mView.findViewById(R.id.adato);
                        String a=b_res.getText().toString().replace(",",".");
                        if (a.equals("Error")) a="0";
                        input.setText(a);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
                        atitu.setText(sidioma[idioma][14]);

                        mBuilder.setView(mView);
                        final AlertDialog alertDialog = mBuilder.create();
                        mboton3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                double a0 = cuantoes(input.getText().toString().trim());
                                b_res.setText((nF00.format((a0))));
                                calculo2();
                                alertDialog.dismiss();
                            }
                        });
                        mboton2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            b_pen = (TextView) findViewById(R.id.textView11);
            // Slope dialog, in percent. leedatos later divides it by 100 to get jj.
            b_pen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (b_pen.getCurrentTextColor() != blanco) {
                        AlertDialog.Builder mBuilder;
                        mBuilder = new AlertDialog.Builder(MainActivity.this);
                        View mView;
                        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
                        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
                        mboton2.setText(Salir);
                        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
                        mboton3.setText(cambiar);
                        final EditText input = (EditText) mView.findViewById(R.id.adato);
                        input.setText(b_pen.getText().toString().replace(",","."));
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
                        atitu.setText(sidioma[idioma][6]);

                        mBuilder.setView(mView);
                        final AlertDialog alertDialog = mBuilder.create();
                        mboton3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                double a0 = cuantoes(input.getText().toString().trim());
                                b_pen.setText((nF00.format((a0))));
                                calculo2();
                                alertDialog.dismiss();
                            }
                        });
                        mboton2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
            // Inputs stay hidden until a shape is chosen.
            noveoto();
            mSensorListener = new myVibracion2();
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Prefers the accelerometer and falls back to the orientation sensor. Both feed the
            // same listener, which branches on the event's sensor type.
            Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accel == null) {
                accel = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (accel == null) {
                    haysensor = false;
                }
            }
            // SENSOR_DELAY_NORMAL delivers readings at the platform's normal rate for screen
            // orientation, which is enough for a slope reading.
            sensorManager.registerListener(mSensorListener, accel, SensorManager.SENSOR_DELAY_NORMAL);
            }
        catch(java.lang.Error ignored) {}
        establet = isTablet();
        // Starting values are loaded last, once the value fields are bound.
        datosiniciales();
    }
   /**
    * Returns true only when both write and read storage access are granted. Otherwise it shows an
    * explanation dialog and returns false at once. The dialog's "yes" button (mboton2) sends the
    * system request, and the answer arrives later in onRequestPermissionsResult. Later calls
    * return the stored permisos without checking again, until Calcular clears unavez.
    */
   private  boolean checkAndRequestPermissions() {
       if (unavez == true ) {
           return permisos;
       }
       unavez=true;
       int permissionWrite = ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);
       int permissionRead = ContextCompat.checkSelfPermission(MainActivity.this,READ_EXTERNAL_STORAGE);
       final List<String> listPermissionsNeeded = new ArrayList<>();
        if(permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if(permissionRead != PackageManager.PERMISSION_GRANTED) {
             listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
       }
        if (!listPermissionsNeeded.isEmpty()) {
            AlertDialog.Builder mBuilder;
            mBuilder = new AlertDialog.Builder(MainActivity.this);
            View mView;
            mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
            String a=sidioma[idioma][39];
            // Html.fromHtml renders the title together with the explanation, which contains <br>
            // line breaks of its own.
            String b="<div style =\"text-align: justify;\"><small>"+ sidioma[idioma][43] + "<small></div>";
            a=a+b;
            TextView atitu = (TextView) mView.findViewById(R.id.atitu);
            atitu.setText(Html.fromHtml(a));
            final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
            mboton3.setText(sidioma[idioma][41]);
            Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
            mboton2.setText(sidioma[idioma][40]);
            final EditText input = (EditText) mView.findViewById(R.id.adato);
            // The shared dialog layout has a number input. It is hidden here because only a yes or
            // no answer is wanted.
            input.setVisibility(View.INVISIBLE);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mBuilder.setView(mView);
            final AlertDialog alertDialog = mBuilder.create();
            mboton2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The list holds only the missing permissions, so access that is already
                    // granted is not asked for again.
                    requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
                    alertDialog.dismiss();
                }
            });
            mboton3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

            // Returning false keeps saving disabled until the answer arrives.
            return false;
        }

        return true;
    }
    /**
     * The framework calls this with the answer to the request made in checkAndRequestPermissions.
     * It only updates permisos, so the next save uses the new answer.
     */
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        // Only the first result is checked. When both permissions are requested, the first one in
        // the list decides.
        if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            permisos=true;
        } else {
            permisos=false;
        }
    }
    /**
     * Tells the user that nothing could be saved without storage access. The single visible button
     * closes the dialog.
     */
    void horrorcito() {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(sidioma[idioma][37]);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setVisibility(View.INVISIBLE);
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(Salir);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setVisibility(View.INVISIBLE);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    void horror() {
        CharSequence text = sidioma[idioma][37];
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), text, duration);
        toast.show();
    }

    /**
     * Fills the three language rows. Entry 16 is the report caption, which calcular2 compares
     * against literal strings, so changing it in any language means changing those literals too.
     * Entries 38 and 43 contain HTML tags, because they are shown through Html.fromHtml.
     */
    void letras() {
        sidioma[1][1] = "Nuevo diámetro (m):";
        sidioma[2][1] = "New diameter (m)";
        sidioma[3][1] = "Nouveau diamètre (m):";
        sidioma[1][2] = "Nuevas dimensiones.\nAltura, h (m):";
        sidioma[2][2] = "New dimensions.\nHeight, h (m)";
        sidioma[3][2] = "Nouvelles dimensions.\nHauteur, h (m):";
        sidioma[1][3] = "Nuevo caudal (m³/s):";
        sidioma[2][3] = "New flow (m³/s):";
        sidioma[3][3] = "Nouveau flux (m³/s):";
        sidioma[1][4] = "Nuevo coeficiente de Manning:";
        sidioma[2][4] = "New Manning coefficient";
        sidioma[3][4] = "Nouveau coefficient de Manning:";
        sidioma[1][5] = "Nueva altura máxima del agua (m):";
        sidioma[2][5] = "New maximum height of the water level (m):";
        sidioma[3][5] = "Nouvelle hauteur maximale d’eau (m):";
        sidioma[1][6] = "Nueva pendiente (m/m):";
        sidioma[2][6] = "New slope (m/m):";
        sidioma[3][6] = "Nouvelle pente (m/m)";
        sidioma[1][7] = "ESP";
        sidioma[2][7] = "ENG";
        sidioma[3][7] = "FRA";
        sidioma[1][8] = "HIDRO I : Tuberías y canales";
        sidioma[2][8] = "HIDRO I : Pipes and channels";
        sidioma[3][8] = "HYDRO I : tuyaux et canaux ";
        sidioma[1][9] = "Circular";
        sidioma[2][9] = "Circular";
        sidioma[3][9] = "Circulaire";
        sidioma[1][10] = "Trapecio";
        sidioma[2][10] = "Trapezoid";
        sidioma[3][10] = "Trapèze";
        sidioma[1][11] = "Diámetro (m):";
        sidioma[2][11] = "Diameter (m):";
        sidioma[3][11] = "Diamètre (m):";
        sidioma[1][12] = "Caudal (m³/s):";
        sidioma[2][12] = "Flow (m³/s):";
        sidioma[3][12] = "Flux (m³/s):";
        sidioma[1][13] = "Coef. Manning:";
        sidioma[2][13] = "Coef. Manning:";
        sidioma[3][13] = "Coeff. Manning:";
        sidioma[1][14] = "Resguardo (%)";
        sidioma[2][14] = "Guard (%)";
        sidioma[3][14] = "Garde (%)";
        sidioma[1][15] = "Pendiente (%):";
        sidioma[2][15] = "Slope (%):";
        sidioma[3][15] = "Pente (%):";
        sidioma[1][16] = "Informe";
        sidioma[2][16] = "Report";
        sidioma[3][16] = "Rapport";
        sidioma[1][17] = "Inclinación del teléfono";
        sidioma[2][17] = "Tilting of the phone";
        sidioma[3][17] = "Inclinaison du téléphone";
        sidioma[1][18] = "Cambiar";
        sidioma[2][18] = "Change";
        sidioma[3][18] = "Changer";
        sidioma[1][19] = "Salir";
        sidioma[2][19] = "Exit";
        sidioma[3][19] = "Sortir";
        sidioma[1][20] = "Sobreancho izquierdo.\n(si es verical=0), a (m):";
        sidioma[2][20] = "Left widening.\n(if vertical=0), a (m)";
        sidioma[3][20] = "Élargissement à gauche.\n(si vertical =0), a (m):";
        sidioma[1][21] = "Base.\n(si es cuneta traingular=0), b (m):";
        sidioma[2][21] = "Base.\n(if it is triangular ditch=0), b (m):";
        sidioma[3][21] = "Base.\n(si fosse triangulaire=0), b (m):";
        sidioma[1][22] = "Sobreancho derecho.\n(si es verical=0), c (m):";
        sidioma[2][22] = "Right widening.\n(if it is vertical=0), c (m)";
        sidioma[3][22] = "Élargissement à droit.\n(si vertical=0), c (m): ";
        sidioma[1][23] = "No tienes sensor de orientación";
        sidioma[2][23] = "You do not have orientation sensor";
        sidioma[3][23] = "Vous ne avez pas détecteur d'orientation";
        sidioma[1][24] = "CÁLCULO HIDRÁULICO DE SECCIÓN CIRCULAR";
        sidioma[2][24] = "HYDRAULIC CALCULATION OF CIRCULAR SECTION";
        sidioma[3][24] = "CALCUL HYDRAULIQUE DE SECTION CIRCULAIRE";
        sidioma[1][25] = "¡¡ DATOS ERRÓNEOS !!";
        sidioma[2][25] = "¡¡ WRONG DATA !!";
        sidioma[3][25] = "¡¡ DONÉES ERRONÑEES !!";
        sidioma[1][26] = "Resultados guardados en: ";
        sidioma[2][26] = "Results saved in: ";
        sidioma[3][26] = "Résultats enregistrés dans: ";
        sidioma[1][27] = "Cálculos";
        sidioma[2][27] = "Calculations";
        sidioma[3][27] = "Calculs";
        sidioma[1][28] = "RESGUARDOS EN SECCIÓN CIRCULAR";
        sidioma[2][28] = "GUARDS FOR CIRCULAR SECTION";
        sidioma[3][28] = "GARDES EN SECTION CIRCULAIRE";
        sidioma[1][29] = "RESGUARDOS EN SECCIÓN TRAPEZOIDAL";
        sidioma[2][29] = "GUARDS FOR TRAPEZOIDAL SECTION";
        sidioma[3][29] = "GARDES EN SECTION TRAPÉZOÏDALE";
        sidioma[1][30] = "TABLA PARA SECCIÓN CIRCULAR\nΦ = ";
        sidioma[2][30] = "CHART FOR CIRCULAR SECTION\nΦ = ";
        sidioma[3][30] = "TABLE POR SECTION CIRCULAIRE\nΦ = ";
        sidioma[1][31] = "TABLA PARA SECCIÓN TRAPEZOIDAL\nh,a,b,c=[";
        sidioma[2][31] = "CHART FOR TRAPEZOIDAL SECTION\nh,a,b,c=[";
        sidioma[3][31] = "CALCUL DE SECTION TRAPÉZOÏDALE\nh,a,b,c=[";
        sidioma[1][32] = "\n\nResguardo;Lamina libre;Perímetro mojado;Superficie mojada;Radio hidráulico,Caudal,Velocidad";
        sidioma[2][32] = "\n\nGuard;Free flow;Wetted perimeter;Cross sectional area of flow,Hydraulic radius;Flow;Speed";
        sidioma[3][32] = "\n\nGarde;Feuille libre;Périmètre mouillé:Surface mouillée;Rayon hydraulique;Flux;Vitesse";
        sidioma[1][33] = "No habilitaste permisos de lectura / escritura.\nNo se puede guardar el informe,";
        sidioma[2][33] = "You did not enable read / write permissions.\nIt is not possible to save the report,";
        sidioma[3][33] = "Vous n'avez pas activé lecture / escritura.\nNo peut enregistrer le rapport,";
        sidioma[1][34] = "CÁLCULO HIDRÁULICO DE SECCIÓN TRAPEZOIDAL";
        sidioma[2][34] = "HYDRAULIC CALCULATION OF TRAPEZOIDAL SECTION";
        sidioma[3][34] = "CALCUL HYDRAULIQUE DE SECTION TRAPÉZOÏDALE";
        sidioma[1][35] = "SECCIÓN\nCIRCULAR";
        sidioma[2][35] = "CIRCULAR\nSECTION";
        sidioma[3][35] = "SECTION\nCIRCULAIRE";
        sidioma[1][36] = "SECCIÓN\nTRAPEZOIDAL";
        sidioma[2][36] = "TRAPEZOIDAL\nSECTION";
        sidioma[3][36] = "SECTION\nTRAPEZOIDALE";
        sidioma[1][37] = "Sin permisos de lectura/escritura no se podrán guardar informes";
        sidioma[2][37] = "Without read/write permissions, you can not save reports";
        sidioma[3][37] = "Sans autorisations de écriture, vous ne pouvez pas enregistrer les rapports.";
        sidioma[1][38] = "Las instrucciones están alojadas en una página web externa.<br>¿Desea verlas?";
        sidioma[2][38] = "The instructions are hosted on an external web page.<br>Do you want to see them?</div>";
        sidioma[3][38] = "Les instructions sont hébergées sur une page Web externe. <br> Voulez-vous les voir?";
        sidioma[1][39] = "¡ATENCIÓN!";
        sidioma[2][39] = "ATTENTION!";
        sidioma[3][39] = "ATTENTION!";
        sidioma[1][40] = "Si";
        sidioma[2][40] = "Yes";
        sidioma[3][40] = "Oui";
        sidioma[1][41] = "No";
        sidioma[2][41] = "Not";
        sidioma[3][41] = "Non";
        sidioma[1][42] = "¿Desea ver la carpeta";
        sidioma[2][42] = "Do you want to see the folder? .";
        sidioma[3][42] = "Voulez-vous voir le dossier?";
        sidioma[1][43] = "Si desea guardar el informe y los gráficos debería habiliar los permisos de lectura y escritura en su dispositivo.<br>Éstos se guardarán en:<br>/Documents/ABK_Hidro.";
        sidioma[2][43] = "If you want to save the report and graphics you should enable read and write permissions on your device.<br>These will be saved in:<br>/Documents/ABK_Hidro.";
        sidioma[3][43] = "Si vous souhaitez enregistrer le rapport et les graphiques, vous devez activer les autorisations de lecture et d\'écriture sur votre appareil.<br>Ceux-ci seront enregistrés dans:<br>/Documents/ABK_Hidro";
        sidioma[1][44] = "";
        sidioma[2][44] = "";
        sidioma[3][44] = "";
        sidioma[1][45] = "";
        sidioma[2][45] = "";
        sidioma[3][45] = "";
        sidioma[1][46] = "";
        sidioma[2][46] = "";
        sidioma[3][46] = "";
        sidioma[1][47] = "";
        sidioma[2][47] = "";
        sidioma[3][47] = "";
        sidioma[1][48] = "";
        sidioma[2][48] = "";
        sidioma[3][48] = "";
        sidioma[1][49] = "";
        sidioma[2][49] = "";
        sidioma[3][49] = "";
        sidioma[1][50] = "";
        sidioma[2][50] = "";
        sidioma[3][50] = "";
        sidioma[1][51] = "";
        sidioma[2][51] = "";
        sidioma[3][51] = "";
        sidioma[1][52] = "";
        sidioma[2][52] = "";
        sidioma[3][52] = "";
        sidioma[1][53] = "";
        sidioma[2][53] = "";
        sidioma[3][53] = "";
        sidioma[1][54] = "";
        sidioma[2][54] = "";
        sidioma[3][54] = "";
        sidioma[1][55] = "";
        sidioma[2][55] = "";
        sidioma[3][55] = "";
        sidioma[1][56] = "";
        sidioma[2][56] = "";
        sidioma[3][56] = "";
        sidioma[1][57] = "";
        sidioma[2][57] = "";
        sidioma[3][57] = "";
        sidioma[1][58] = "";
        sidioma[2][58] = "";
        sidioma[3][58] = "";
        sidioma[1][59] = "";
        sidioma[2][59] = "";
        sidioma[3][59] = "";
        sidioma[1][60] = "";
        sidioma[2][60] = "";
        sidioma[3][60] = "";
        sidioma[1][61] = "";
        sidioma[2][61] = "";
        sidioma[3][61] = "";
        sidioma[1][62] = "";
        sidioma[2][62] = "";
        sidioma[3][62] = "";
        sidioma[1][63] = "";
        sidioma[2][63] = "";
        sidioma[3][63] = "";
        sidioma[1][64] = "";
        sidioma[2][64] = "";
        sidioma[3][64] = "";
        sidioma[1][65] = "";
        sidioma[2][65] = "";
        sidioma[3][65] = "";
        sidioma[1][66] = "";
        sidioma[2][66] = "";
        sidioma[3][66] = "";
        sidioma[1][67] = "";
        sidioma[2][67] = "";
        sidioma[3][67] = "";
        sidioma[1][68] = "";
        sidioma[2][68] = "";
        sidioma[3][68] = "";
        sidioma[1][69] = "";
        sidioma[2][69] = "";
        sidioma[3][69] = "";

    }
    /**
     * True for large or extra-large screen layouts on API 11 or later. On such devices the tilt
     * listener reads the X axis instead of the Y axis.
     */
    public boolean isTablet() {
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && (xlarge || large);
    }
    /**
     * Reads the saved language index from Idioma.txt in internal storage. When the file cannot be
     * opened, the device's three-letter language code is matched against "esp", "eng" and "fra",
     * and any other code leaves idioma unchanged. ponidioma then labels the views and writes the
     * choice back.
     */
    public void leeidioma() {
        try {
            String sFichero =getFilesDir().getAbsolutePath()+"/"+"Idioma"+".txt";
            FileReader fr = new FileReader (sFichero);
            BufferedReader br= new BufferedReader(fr);
            String linea= br.readLine();
            // cuantoes returns a double; the cast keeps only the integer part, so a stored "2"
            // becomes 2.
            idioma= (int)cuantoes(linea) ;
            fr.close();
        }
        catch (IOException ex2) {
            String ee=Locale.getDefault().getISO3Language();

            if (ee.equals("esp")) {
                idioma=1;
            }
            if (ee.equals("eng")) {
                idioma=2;
            }
            if (ee.equals("fra")) {
                idioma=3;
            }
        }
        ponidioma();
    }
    /**
     * Relabels the title, shape headings, radio buttons, report button and tilt checkbox from the
     * current row. It then saves idioma as text in ISO-8859-1 encoding, and a failed write is
     * ignored.
     */
    void ponidioma () {
        Button mimageButton3 = (Button) findViewById(R.id.imageButton3);
        mimageButton3.setText(sidioma[idioma][7]);
        TextView mtextView33 = (TextView) findViewById(R.id.textView33);
        mtextView33 .setText(sidioma[idioma][8]);
        TextView mtextViewtit = (TextView) findViewById(R.id.textViewtit);
        mtextViewtit .setText(sidioma[idioma][36]);
        TextView mtextViewtit2 = (TextView) findViewById(R.id.textViewtit2);
        mtextViewtit2.setText(sidioma[idioma][35]);
        RadioButton mradio1=(RadioButton) findViewById(R.id.radioButton);
        mradio1.setText(sidioma[idioma][11]);
        RadioButton mradio2=(RadioButton) findViewById(R.id.radioButton2);
        mradio2.setText(sidioma[idioma][12]);
        RadioButton mradio3=(RadioButton) findViewById(R.id.radioButton3);
        mradio3.setText(sidioma[idioma][13]);
        RadioButton mradio4=(RadioButton) findViewById(R.id.radioButton4);
        mradio4.setText(sidioma[idioma][14]);
        RadioButton mradio5=(RadioButton) findViewById(R.id.radioButton5);
        mradio5.setText(sidioma[idioma][15]);
        Button mbutton=(Button) findViewById(R.id.button);
        mbutton.setText(sidioma[idioma][16]);
        CheckBox mcheckBox6=(CheckBox)findViewById(R.id.checkBox6) ;
        mcheckBox6.setText(sidioma[idioma][17]);

        // The captions are cached in fields because every dialog reads them when it is built.
        cambiar=sidioma[idioma][18];
        Salir=sidioma[idioma][19];
        try {
            String nombredefichero = "Idioma";
            String directorio = getFilesDir().getAbsolutePath();
            File file = new File(directorio, nombredefichero + ".txt");
            OutputStreamWriter myosw = new OutputStreamWriter(new FileOutputStream(file), "8859_1");
            myosw.write(Integer.toString(idioma));
            myosw.close();
        }
        catch (Exception e) {
        }
    }
    /**
     * Cycles the language from Spanish to English to French and back to Spanish, showing the new
     * language's name in a short message.
     */
    public void cambiaidioma(View view) {
        if (idioma==1) {
            idioma=2;
            Toast.makeText(getBaseContext(), "English", Toast.LENGTH_SHORT).show();
        } else {
            if (idioma==2) {
                idioma=3;
                Toast.makeText(getBaseContext(), "Français", Toast.LENGTH_SHORT).show();
            } else {
                if (idioma==3) {
                    idioma=1;
                    Toast.makeText(getBaseContext(), "Español", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ponidioma();
    }
     /**
      * Second step of the trapezoid size chain, for the left widening a. Confirming also copies a
      * into c, so poncc starts from a symmetric section. Pressing exit at any step still applies
      * the values entered so far, through ponhabc.
      */
     public void ponaa() {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setText(Salir);
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(cambiar);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setText(nF00.format(aa).replace(",","."));
         input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(sidioma[idioma][20]);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aa = cuantoes(input.getText().toString().trim());
                cc=aa;
                ponbb();
                alertDialog.dismiss();
            }
        });
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ponhabc();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Third step of the chain, for the base b. A base of 0 gives a triangular ditch.
     */
    public void ponbb() {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setText(Salir);
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(cambiar);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setText(nF00.format(bb).replace(",","."));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(sidioma[idioma][21]);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bb = cuantoes(input.getText().toString().trim());
                poncc();
                alertDialog.dismiss();
            }
        });
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ponhabc();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Last step of the chain, for the right widening c. Both of its buttons end in ponhabc.
     */
    public void poncc() {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setText(Salir);
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(cambiar);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setText(nF00.format(cc).replace(",","."));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(sidioma[idioma][22]);

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cc= cuantoes(input.getText().toString().trim());
                ponhabc();
                alertDialog.dismiss();
            }
        });
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ponhabc();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Writes the four dimensions into b_dia as "h;a;b;c", then lets leedatos parse them back. The
     * values actually used are therefore the two-decimal ones shown; for example, an entered 1.234
     * becomes 1.23. It then solves again.
     */
    public void ponhabc() {
        b_dia.setText((nF00.format(hh)+";"+(nF00.format(aa)+";"+(nF00.format(bb)+";"+(nF00.format(cc))))));
        leedatos();
        calculo2();

    }
    /**
     * Zeroes the tilt input. It stores the current raw angle in inccero2 (X on tablets, Y
     * otherwise) and sets ponacero, so the next computed slope becomes the baseline inccero. The
     * report button goes back to its report caption.
     */
    public void poncero(View view) {
        if (haysensor==true) {
            if (establet==true) {
                inccero2 = tiltX;
            } else {
                inccero2 = tiltY0;
            }
            ponacero=true;
            Button mbutton = (Button) findViewById(R.id.button);
            mbutton.setText(sidioma[idioma][16]);
        }
        else {
            Toast.makeText(getBaseContext(), sidioma[idioma][23], Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Parses field or user text into a non-negative double. Commas become dots, so "1,5" gives
     * 1.5. Text that is not a number gives 0, and the sign is dropped, so "-2" gives 2.
     */
    public double cuantoes(String cuantitos) {
        double cuantos;
        try {
            cuantitos=cuantitos.replaceAll(",",".");
            cuantos = Double.parseDouble(cuantitos);
            // parseDouble accepts the text "NaN", which would otherwise pass through every
            // calculation.
            if (Double.isNaN(cuantos)) cuantos = 0.0;
        } catch (NumberFormatException e) {cuantos = 0;}
        return Math.abs(cuantos);
    }
    /**
     * Copies the five fields into the shared numbers. The freeboard percent becomes a water depth:
     * for a 2 m pipe with 20%, res = 2 × (1 − 0.20) = 1.6 m. The slope field is a percent, so 1.00
     * gives jj = 0.01.
     */
    public void leedatos() {
        if (bcirco==true) {
            // The diameter field holds the diameter, so it is halved to get the radius.
            radio= cuantoes(b_dia.getText().toString()) * 0.5;
            res = radio * 2 *(1 - cuantoes(b_res.getText().toString())/100);
        } else {
            // In trapezoid mode b_dia must hold four values separated by ";", the format written
            // by ponhabc, pinchoTrape and datosiniciales. The semicolon keeps the values apart
            // even when the locale writes decimals with a comma.
            String[] aros =  b_dia.getText().toString().split(";");
            hh= cuantoes(aros[0]);
            aa=cuantoes(aros[1]);
            bb=cuantoes(aros[2]);
            cc=cuantoes(aros[3]);
            res = hh * (1 - cuantoes(b_res.getText().toString()) / 100);
        }
        cau= cuantoes(b_cau.getText().toString());
        man= cuantoes(b_man.getText().toString());
        jj= cuantoes(b_pen.getText().toString())/100;
    }
    public void dibujacirculo(){
        cuadro= Bitmap.createBitmap(1000,1000,Bitmap.Config.ARGB_8888);
        pizarra.setImageBitmap(cuadro);
        canvas = new Canvas(cuadro);
        paint_n.setColor(Color.BLACK);
    }
    /**
     * Draws the pipe cross-section with its water at a fixed 250-pixel radius centred at (400,
     * 400). It prints the area, perimeter, hydraulic radius, Froude number, flow, velocity, n and
     * slope of the last solve.
     */
    public void dibujacirculo2() {
        double a,b,c,dd,ff;
        cuadro= Bitmap.createBitmap(1000,1000,Bitmap.Config.ARGB_8888);
        pizarra.setImageBitmap(cuadro);
        canvas = new Canvas(cuadro);
        double froude;
        // dd is the angle from the bottom of the circle to the water surface, π/2 + asin((y −
        // r)/r). With y = 1.6 and r = 1, asin(0.6) ≈ 0.644, so dd ≈ 2.21 rad.
        dd= Math.PI/2 +  Math.asin((res-radio)/radio);
        paint_n.setStyle(Paint.Style.FILL);
        paint_n.setTextSize(44);
        paint_n.setColor(Color.CYAN);
        paint_n.setStrokeWidth(16);
        // a starts at the bottom, so the level lines still have a position when the fill loop does
        // not run.
        a=650;
        // Water fill: horizontal chords from the bottom of the pipe up to the water level
        for( ff=0.0; ff<dd; ff+=0.01){
            // At angle ff the chord lies at height 400 + 250·cos ff with half-width 250·sin ff,
            // and ff = 0 is the bottom at y = 650. After the loop, a holds about 400 − 250·(y −
            // r)/r, the water surface, which the level lines below reuse; with the numbers above
            // that is 250.
            a = Math.cos(ff) * 250 +400;
            b= 400 -(Math.sin(ff) * 250 );
            c= Math.sin(ff) * 250 + 400;
            canvas.drawLine((float)b, (float)a, (float)c, (float)a, paint_n);
        }
        paint_n.setColor(Color.BLACK);
        paint_n.setStyle(Paint.Style.STROKE);
        paint_n.setStrokeWidth(5);
        canvas.drawCircle(400,400,250,paint_n);
        paint_n.setStrokeWidth(2);
        paint_n.setStyle(Paint.Style.FILL);
        // Diagonal across the circle, with the diameter written below it.
        canvas.drawLine(170,630,630,170,paint_n);
        canvas.drawText("Φ="+(nF00.format(radio*2))+"m.",150,700,paint_n);
        // Froude number V/√(g·A/T), where T = 2√(r² − (r − y)²) is the width of the water surface.
        froude=cau/ssmm/Math.sqrt(ssmm*9.8/2/Math.sqrt((radio*radio)- Math.pow((radio- res),2)));
        // Results are printed only for a positive radius and a successful freeboard solve;
        // otherwise the wrong-data title is drawn.
        if (radio>0 && !b_res.getText().toString().equals("Error")) {
            canvas.drawText("Sm=" + (nF00.format(ssmm)) + "m².", 150, 775, paint_n);
            canvas.drawText("Pm=" + (nF00.format(ppmm)) + "m.", 150, 825, paint_n);
            canvas.drawText("Rh=" + (nF00.format(rrhh)) + "m.", 150, 875, paint_n);
            canvas.drawText("Fr=" + (nF00.format(froude)) + "m.", 150, 925, paint_n);
            canvas.drawText("Q. =" + (nF00.format(cau) + "m³/s."), 600, 775, paint_n);
            canvas.drawText("V. =" + (nF00.format((cau / ssmm)) + "m/s."), 600, 825, paint_n);
            // An n outside (0.008, 0.201), or a slope of 100% or more, is printed in red with a
            // warning mark.
            if (man > 0.008 && man < 0.201) {
                canvas.drawText("n.=" + (nF0000.format(man)), 600, 875, paint_n);
            } else {
                paint_n.setColor(Color.RED);
                canvas.drawText("n.=" + (nF0000.format(man)) + " \u0246", 600, 875, paint_n);
                paint_n.setColor(Color.BLACK);
            }
            if (jj < 1) {
                canvas.drawText(" j =" + nF00.format(jj * 100) + "%", 600, 925, paint_n);
            } else {
                paint_n.setColor(Color.RED);
                canvas.drawText(" j =" + (nF00.format((jj * 100)) + "% \u0246"), 600, 925, paint_n);
                paint_n.setColor(Color.BLACK);
            }
            canvas.drawText(sidioma[idioma][24],30,50,paint_n);
            // Lines at the top (150), at the bottom (650) and at the water surface frame two
            // dimension labels. The label below the surface gives the depth and the one above
            // gives the freeboard, each also as a percent of the diameter.
            canvas.drawLine(400,150,700,150,paint_n);
            canvas.drawLine(400,650,700,650,paint_n);
            canvas.drawLine(675,125,675,675,paint_n);
            canvas.drawLine(400,(float)a,700,(float)a,paint_n);
            canvas.drawText(" "+(nF00.format(res) + "m. "+ (nF0.format(res/2./radio*100) + "%")),680, (float) ((a+650)/2+22),paint_n);
            canvas.drawText(" "+(nF00.format(radio*2.- res) + "m. "+ (nF0.format((radio*2.- res)/2./radio*100) + "%")),690, (float) ((a+150)/2+22),paint_n);
        }
        else {
            canvas.drawText(sidioma[idioma][25],30,50,paint_n);
        }
    }

    /**
     * Fills rh, arrea and pem for freeboards from 0 to 100%, that is, for water depths y = (100 −
     * j)% of the diameter or height. For the pipe, the wetted angle θ = π + 2·asin((y − r)/r)
     * gives area r²/2·(θ − sin θ) and perimeter θ·r. At j = 50, θ = π, so a 2 m pipe has area π/2
     * ≈ 1.571 m², perimeter π m and Rh = 0.5 m.
     */
    public void paracadahunrh(){
        double a,c,d,e,dd;
        int j;

        if (bcirco==true) {
            for (j = 0; j <= 100; j++) {
                a = j;
                dd = Math.asin(((100 - a )/100 * radio * 2 - radio) / radio) * 2 + Math.PI;
                d = (radio * radio) / 2 * (dd - Math.sin(dd));
                arrea[j] = d;
                e = dd * radio;
                pem[j]=e;
                // An empty section has zero perimeter, so Rh is set to 0 rather than divided by
                // zero.
                if (e == 0) {rh[j] = 0;} else {rh[j] = Math.abs(d / e);}
            }
        }
        else {
            // For the trapezoid, each wall's horizontal offset grows in proportion to depth. At j
            // = 20 with h, a, b, c = 2, 1, 3, 1.5, the depth is y = 1.6 and the top width is 3 +
            // 2.0 = 5.0. The area is 1.6·(6 + 2.0)/2 = 6.4 m², the perimeter √3.2 + 3 + 2 ≈ 6.79
            // m, and Rh ≈ 0.94 m.
            for (j = 0; j <= 100; j++) {
                a = j;
                dd=(100 - a )/100 * hh;
                c=dd/hh*(cc+aa);
                arrea[j] =(dd*(bb*2+c)/2);
                e=Math.sqrt(aa*aa*dd*dd/hh/hh+dd*dd)+ bb + Math.sqrt(cc*cc*dd*dd/hh/hh+dd*dd);
                pem[j]=e;
                if (e == 0) {rh[j] = 0;} else {rh[j] = Math.abs(arrea[j] / e);}
            }
        }
    }

    /**
     * Finds the freeboard that just carries cau. It scans from j = 99 toward 0 and stops at the
     * first level whose Manning flow A/n·Rh^(2/3)·√jj exceeds cau, so the answer is in 1% steps.
     * paracadahunrh must already have filled the tables for the current inputs.
     */
    public void calcularesguardo() {
        int i;
        // Lowest water level whose Manning flow exceeds the design flow
        for (i = 100; i >= 0; i--) {
           // At i = 100 the section is empty, and the test compares cau itself. cau is never
           // negative, because cuantoes and the flow solvers both take absolute values, so the
           // empty level never stops the scan.
           if (((i==100) ? cau : cau - Math.abs(arrea[i] / man * Math.pow(rh[i], 2.0 / 3) * Math.sqrt(jj))) < 0) {break;}
        }
        // Results are zeroed first, so a failed search leaves no stale area or radius behind.
        res=0;
        ppmm=0;
        rrhh=0;
        ssmm=0;
        if (i > -1) {
            if (bcirco==true){
                res=(100-i)/100.*2*radio;
                ppmm=pem[i];
                rrhh=rh[i];
                ssmm=arrea[i];
             // 100 − res·100/D equals i, so the field shows the freeboard percent found. For
             // example, stopping at i = 57 gives res = 0.43·D and the text "57.0".
             b_res.setText(nF0.format(100-res*100/2/radio));
            }
            else{
                // Same step for the trapezoid, with the height hh in place of the diameter.
                res=(100-i)/100.*hh;
                ppmm=pem[i];
                rrhh=rh[i];
                ssmm=arrea[i];
                b_res.setText(nF0.format(100-res*100/hh));
            }
            Button mbutton = (Button) findViewById(R.id.button);
            mbutton.setVisibility(View.VISIBLE);
        } else {
            // No level up to full carries cau. The field shows "Error", res becomes −1, and the
            // report button stays hidden until a later solve succeeds.
            b_res.setText("Error");
            res=-1;
            Button mbutton = (Button) findViewById(R.id.button);
            mbutton.setVisibility(View.INVISIBLE);
        }
        // The trapezoid is drawn by calculo2 after all solvers have run, so only the pipe is drawn
        // here.
        if (bcirco==true) {dibujacirculo2();}
    }
    /**
     * Pipe flow at depth res, from Manning's formula Q = A/n·Rh^(2/3)·√jj. The defaults (2 m, 20%
     * freeboard, n = 0.012, 1% slope) give y = 1.6, θ ≈ 4.429, A ≈ 2.694 m², P ≈ 4.429 m and Rh ≈
     * 0.608 m, so Q ≈ 16.12 m³/s, the starting flow.
     */
    public void calculacaudal() {
        double d,e,f,dd;
        dd=Math.asin((res-radio)/radio)*2 +Math.PI;
        d=(radio*radio)/2*(dd-Math.sin(dd));
        ssmm=d;
        e=dd*radio;
        ppmm=e;
        // A zero or negative angle means an empty pipe, and Rh is then 0 instead of 0/0.
        if (e<=0) {rrhh=0;} else {rrhh=d/e;}
        f= Math.abs(d/man * Math.pow(rrhh,2.0/3.0) * Math.sqrt(jj));
        cau=f;
        b_cau.setText(nF00.format(f));
        dibujacirculo2();
    }
   /**
    * Trapezoid flow at depth res. Above the base, the water width grows by (a + c)·res/h, and each
    * wall is √((offset)² + res²) long.
    */
   public void calculacaudal2() {
        double c,d,e,f;
        c=(res/hh)*(aa+cc);
        d=(bb*2+c)/2*res;;
        ssmm=d;
        e=aa*aa*res*res/hh/hh + res*res;
        e=Math.sqrt(e) +bb+ Math.sqrt(res*res*cc*cc/hh/hh+ res*res);
        ppmm=e;
        rrhh=d/e;
        f= Math.abs(d/man * Math.pow(rrhh,(2.0)/3.0) * Math.sqrt(jj));
        cau=f;
        b_cau.setText(nF00.format(f));
    }
    /**
     * Solves Manning's formula for n, as n = A/Q·Rh^(2/3)·√jj, using the same pipe geometry as
     * calculacaudal. The result is shown with four decimals.
     */
    public void calculaman() {
        double d,e,f,dd;
        dd=Math.asin((res-radio)/radio)*2 +Math.PI;
        d=(radio*radio)/2*(dd-Math.sin(dd));
        ssmm=d;
        e=dd*radio;
        ppmm=e;
        if (e<=0) {rrhh=0;} else {rrhh=d/e;}
        f= Math.abs(d/cau * Math.pow(rrhh,2.0/3.0) * Math.sqrt(jj));
        man=f;
        b_man.setText(nF0000.format(f));
        dibujacirculo2();
    }
   /**
    * The same solve for n, using the trapezoid geometry of calculacaudal2.
    */
   public void calculaman2() {
        double c,d,e,f;
        c=(res/hh)*(aa+cc);
        d=(bb*2+c)/2*res;;
        ssmm=d;
        e=aa*aa*res*res/hh/hh + res*res;
        e=Math.sqrt(e) +bb+ Math.sqrt(res*res*cc*cc/hh/hh+ res*res);
        ppmm=e;
        if (e<=0) {rrhh=0;} else {rrhh=d/e;}
        f= Math.abs(d/cau * Math.pow(rrhh,(2.0)/3.0) * Math.sqrt(jj));
        man=f;
        b_man.setText(nF0000.format(f));
    }
    /**
     * Solves for the slope: √jj = Q·n/(A·Rh^(2/3)), and squaring gives jj. The field shows jj ×
     * 100 with three decimals. With the default pipe the ratio is about 0.1, so the slope is
     * 1.000%.
     */
    public void calculapen() {
        double d,e,f,dd;
        dd=Math.asin((res-radio)/radio)*2 +Math.PI;
        d=(radio*radio)/2*(dd-Math.sin(dd));
        ssmm=d;
        e=dd*radio;
        ppmm=e;
        if (e<=0) {rrhh=0;} else {rrhh=d/e;}
        f=cau*man/d/ Math.pow(rrhh, (2.0/3.0));
        f=f*f;
        jj=f;
        b_pen.setText(nF000.format(f*100));
        dibujacirculo2();
    }
    /**
     * The same slope solve, using the trapezoid geometry.
     */
    public void calculapen2() {
        double c,d,e,f;
        c=(res/hh)*(aa+cc);
        d=(bb*2+c)/2*res;;
        ssmm=d;
        e=aa*aa*res*res/hh/hh + res*res;
        e=Math.sqrt(e) +bb+ Math.sqrt(res*res*cc*cc/hh/hh+ res*res);
        ppmm=e;
        if (e<=0) {rrhh=0;} else {rrhh=d/e;}
        f=cau*man/d/ Math.pow(rrhh, (2.0/3.0));
        f=f*f;
        jj=f;
        b_pen.setText(nF000.format(f*100));
    }

    /**
     * Finds the smallest diameter, in 0.02 m steps, whose flow at the given freeboard reaches cau.
     * The freeboard is read from b_res.
     */
    public void calculadiametro() {
        double a,d,e,f,dd;
        // a is the freeboard as a fraction, so the water depth stays at (1 − a) of the diameter
        // while the radius grows.
        a=cuantoes(b_res.getText().toString())/100;
        radio=0;
        // A zero slope or a 100% freeboard gives zero flow for every radius, so the search could
        // not finish; in that case the diameter is left at 0.
        if (jj>0 && a<1){
            // The loop stops at the first radius whose flow reaches cau, so with cau = 0 it does
            // not run and the diameter shown is 0. Flow grows roughly as r^(8/3) at a fixed depth
            // ratio, so near r = 1 m each 0.01 m step adds about 2.7%.
            double cauall=0;
            while (cau>cauall) {
                radio += 0.01;
                res = radio * 2 * (1 - a);
                dd = Math.asin((res - radio) / radio) * 2 + Math.PI;
                d = (radio * radio) / 2 * (dd - Math.sin(dd));
                ssmm = d;
                e = dd * radio;
                ppmm = e;
                if (e <= 0) {rrhh = 0;} else {rrhh = d / e;}
                f = Math.abs(d / man * Math.pow(rrhh, 2.0 / 3.0) * Math.sqrt(jj));
                cauall = f;
            }
        }
        else {radio=0;}
        b_dia.setText(nF00.format(radio*2));
        dibujacirculo2();
    }
    /**
     * Sizes the trapezoid for cau. The water depth grows in 0.01 m steps, keeping the wall ratios
     * a/h and c/h and the base b, until the Manning flow reaches cau. The depth is then divided by
     * (1 − freeboard) to give the full height.
     */
    public void calculadiametro2() {
        double a,c,e,f,g;
        // Factor from water depth to full height. With 20% freeboard it is 1.25, so a water depth
        // of 1.00 m gives h = 1.25 m, and a and c grow by the same factor.
        a=1/(1-cuantoes(b_res.getText().toString())/100);
        c=0;
        // With zero slope the loop could never reach cau. The depth therefore stays 0, and h, a
        // and c become 0 while b is kept.
        if (jj>0){
            f=0;
            g=0;
            double cauall=0;
            while (cau>cauall) {
                c += 0.01;
                // Wall offsets at this depth, using the old h as reference, so the section keeps
                // its shape as it grows.
                f=c/hh*aa;
                g=c/hh*cc;
                ssmm=(bb*2+f+g)/2*c;
                e=f*f + c*c;
                e=Math.sqrt(e) +bb+ Math.sqrt(g*g+ c*c);
                ppmm=e;
                if (e<=0) {rrhh=0;} else {rrhh=ssmm/e;}
                cauall=Math.abs(ssmm/man * Math.pow(rrhh,(2.0)/3.0)*Math.sqrt(jj));
            }
        }
        else {
            f=0;
            g=0;
        }
        hh=c*a;
        aa=f*a;
        cc=g*a;
        // res holds the water depth found, which dibujatrape draws after calculo2 finishes.
        res=c;
        b_dia.setText(nF00.format(hh)+";"+nF00.format(aa)+";"+nF00.format(bb)+";"+nF00.format(cc));

    }
    /**
     * Report button handler. Clearing unavez lets checkAndRequestPermissions ask again. While
     * storage access is not yet granted, a press asks first and then calculates; calcular2 saves
     * nothing without that access and says so.
     */
    public void Calcular(View view) {
        unavez=false;
        if (permisos == false) {
            try {
                permisos = checkAndRequestPermissions();
            } catch (java.lang.Error ignored) {
                permisos = false;
            }
        }
        calcular2();
    }

    /**
     * The report button toggles by its caption. While it shows the report text in any language, it
     * saves the section drawing, draws and saves the chart and the CSV, and switches to the
     * calculations caption. Otherwise it solves again, which redraws the section, and switches
     * back.
     */
    void calcular2(){
        creadirectorio();
        Button mbutton = (Button) findViewById(R.id.button);
        String buto=mbutton.getText().toString();
        if ( buto.equals("Rapport") || buto.equals("Report") || buto.equals("Informe")) {
            CheckBox checkbox = (CheckBox) findViewById(R.id.checkBox6);
            // Unchecking the tilt box stops the sensor listener, whose calculo2 calls would
            // otherwise redraw over the chart.
            checkbox.setChecked(false);
            pizarra.setImageBitmap(cuadro);
            // The section drawing is saved before grafica replaces cuadro with the chart.
            guarda("Resultado");
            grafica();
            pizarra.setImageBitmap(cuadro);
            guarda("Grafica");
            // A failed write in guarda or guardarinformix clears permisos, so the flag is checked
            // after saving.
            if (permisos==true) {
                Toast.makeText(getBaseContext(), sidioma[idioma][26] + directoriofinal, Toast.LENGTH_SHORT).show();
                mandarabrircarpeta();
            } else horrorcito();

            mbutton.setText(sidioma[idioma][27]);

        } else {
            calculo2();
            mbutton.setText(sidioma[idioma][16]);
        }


    }
    /**
     * Offers to open the report folder in any app able to view it; when no app can, nothing
     * happens. Here mboton2 is the "yes" button.
     */
    void mandarabrircarpeta() {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(sidioma[idioma][42]);
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(sidioma[idioma][41]);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setText(sidioma[idioma][40]);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setVisibility(View.INVISIBLE);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(directoriofinal);
                i.setDataAndType(uri, "*/*");
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ignored) {
                }
                alertDialog.dismiss();
            }
        });
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Draws the report chart and builds the CSV. The x axis is water depth: table index j sits at
     * x = 900 − 8j, so the full section is at the right and 8 px is 1%. Red is flow, green is
     * hydraulic radius, and blue is area.
     */
    public void grafica() {
        double a,b,c,yy0,yy0a,rr0,aa0;
        int i,j;
        // i is the current freeboard percent, truncated to an integer so it can index the tables.
        i=(int)cuantoes(b_res.getText().toString());
        cuadro= Bitmap.createBitmap(1000,1000,Bitmap.Config.ARGB_8888);
        pizarra.setImageBitmap(cuadro);
        canvas = new Canvas(cuadro);
        paint_n.setColor(Color.BLACK);
        // The tables are refreshed for the current inputs, since only the freeboard solve fills
        // them otherwise.
        paracadahunrh();
        paint_n.setStrokeWidth(5);
        paint_n.setStyle(Paint.Style.STROKE);
        canvas.drawLine(100,200,100,910,paint_n);
        canvas.drawLine(90,900,910,900,paint_n);
        paint_n.setStrokeWidth(1);
        paint_n.setStyle(Paint.Style.FILL);
        if (bcirco==true) {
            canvas.drawText(sidioma[idioma][28], 30, 50, paint_n);
            canvas.drawText("Φ = " + nF00.format(radio * 2) + "m,    n = " + nF000.format(man) + ",     j = " + nF0.format(jj * 100), 100, 100, paint_n);
        }
        else {
            canvas.drawText(sidioma[idioma][29], 30, 50, paint_n);
            canvas.drawText("h,a,b,c=[" + nF00.format(hh)+";"+ nF00.format(aa)+";"+ nF00.format(bb)+";"+
                    nF00.format(cc)+ "],  n=" + nF000.format(man) + ",     j=" + nF0.format(jj * 100), 50, 100, paint_n);
        }
        // Vertical scales for flow, hydraulic radius and wetted area
        yy0=Math.abs(arrea[0] / man*Math.pow(rh[0],2.0/3)*Math.sqrt(jj))/700.0*1.2;
        // yy0 is the flow per pixel, chosen so that full-section flow rises 700/1.2 ≈ 583 px above
        // the baseline at y = 900. yy0a is the pixel height of the flow at the current level. rr0
        // and aa0 scale Rh and area so that all three curves pass through that same point; when
        // that flow is 0, they fall back to the full-section scale.
        yy0a=900- Math.abs(arrea[i] / man * Math.pow(rh[i], 2.0 / 3) * Math.sqrt(jj))/yy0;
        if (900==yy0a) {rr0= Math.abs(rh[0]) /700.0*1.2;} else {rr0= Math.abs(rh[i]) / (900-yy0a);}
        if (900==yy0a) {aa0= Math.abs(arrea[0]) /700.0*1.2;} else {aa0= Math.abs(arrea[i]) / (900-yy0a);}

        // A zero scale would make the plotting below divide by zero, so it is replaced by 1.
        if (yy0<=0) {yy0=1;}
        if (rr0<=0) {rr0=1;}
        paint_n.setStyle(Paint.Style.STROKE);
        for (int j1=1; j1<=100; j1++) {
                b= 900-Math.abs(arrea[j1-1] / man * Math.pow(rh[j1-1], 2.0 / 3) * Math.sqrt(jj))/yy0;
                c= 900-Math.abs(arrea[j1] / man * Math.pow(rh[j1], 2.0 / 3) * Math.sqrt(jj))/yy0;
                paint_n.setColor(Color.RED);
                paint_n.setStrokeWidth(8);
                // Each step draws a segment from level j1 − 1 to level j1, 8 px to the left.
                canvas.drawLine(900-((j1-1)*8),(float)b,900-(j1*8),(float)c,paint_n);
                paint_n.setColor(verde);
                a=900-rh[j1-1] /rr0;
                b=900-rh[j1] /rr0;
                canvas.drawLine(900-((j1-1)*8),(float)a,900-(j1*8),(float)b,paint_n);
                a=900-arrea[j1-1] /aa0;
                b=900-arrea[j1] /aa0;
                paint_n.setColor(Color.BLUE);
                canvas.drawLine(900-((j1-1)*8),(float)a,900-(j1*8),(float)b,paint_n);
                paint_n.setColor(Color.BLACK);
                paint_n.setStrokeWidth(1);
                // Every 10th tick is drawn thicker.
                if (j1%10==0) {paint_n.setStrokeWidth(5);}
                canvas.drawLine(900-(j1*8) ,890,900-(j1*8) ,910,paint_n);
          }
        paint_n.setStrokeWidth(2);
        paint_n.setColor(Color.BLACK);
        // A black horizontal line marks the design flow and ends at the current level, where a
        // vertical marker stands at x = 900 − 8·freeboard. For 20% the marker is at x = 740.
        b=900-cau/yy0;
        a=cuantoes(b_res.getText().toString())*8;
        canvas.drawLine(100 ,(float)b,(float)(920-a) ,(float)(b) ,paint_n);
        canvas.drawLine((float)(900-a) ,(float)(b-20) ,(float)(900-a) ,910,paint_n);
        paint_n.setStrokeWidth(1);
        for (int k=1; k<=10; k++) {
             // Vertical grid lines every 10% of depth.
             canvas.drawLine(100+(80*k) ,210 ,100+(80*k) ,910 ,paint_n);
        }
        paint_n.setTextSize(20);
        paint_n.setStyle(Paint.Style.FILL);
        paint_n.setColor(Color.BLACK);
        for (int k=0; k<=10; k++) {
            // Axis labels from 0 to 100, each set left of its grid line.
            canvas.drawText(" "+ String.valueOf(k*10), (float)(k*80)+80, 940, paint_n);
        }
        paint_n.setTextSize(30);
        paint_n.setColor(Color.RED);
        // The value labels sit just above the design-flow line, in the same colours as their
        // curves.
        canvas.drawText("Q. ="+ nF00.format(cau)+ "m³/s" , 110, (float)(880-cau/yy0), paint_n);
        paint_n.setColor(verde);
        canvas.drawText("Rh=" + nF00.format(rh[i]) + "m", 110, (float)(840-cau/yy0), paint_n);
        paint_n.setColor(Color.BLUE);
        canvas.drawText("Sm="+ nF00.format(arrea[i]) + "m²" , 110, (float)(800-cau/yy0), paint_n);
         // The CSV title gives the section and its inputs, in the current language.
         if (bcirco==true) {
             informix=sidioma[idioma][30] + nF00.format(radio * 2) + "m,    n = " + nF000.format(man)+",     j = " + nF0.format(jj * 100);
         }
         else {
             informix=sidioma[idioma][31] + nF00.format(hh)+";"+ nF00.format(aa)+";"+ nF00.format(bb)+";"+
                     nF00.format(cc)+ "],  n=" + nF000.format(man)+  ",     j=" + nF0.format(jj * 100);
         }
        informix += sidioma[idioma][32];
            // One CSV row per table entry: freeboard fraction j/100, freeboard height (j/100 times
            // D or h), perimeter, area, Rh, flow and velocity. Velocity is written as 0 for an
            // empty section instead of dividing by a zero area. Locale commas become dots, so ";"
            // remains the only separator in a row.
            for (j=0; j<=100; j++) {
                a=Math.abs(arrea[j] / man*Math.pow(rh[j],2.0/3)*Math.sqrt(jj));
                if (bcirco==true) {
                    if (arrea[j]==0) { informix +="\n"+nF00.format(j/100.).replace(",",".")+";"+nF00.format(j/100.*2*radio).replace(",",".")+";"+nF00.format(pem[j]).replace(",",".")+";"+
                            nF00.format(arrea[j]).replace(",",".")+";"+nF00.format(rh[j]).replace(",",".")+";"+nF00.format(a).replace(",",".")+";"+nF00.format(0).replace(",",".")+";";}
                    else { informix +="\n"+nF00.format(j/100.).replace(",",".")+";"+nF00.format(j/100.*2*radio).replace(",",".")+";"+nF00.format(pem[j]).replace(",",".")+";"+
                            nF00.format(arrea[j]).replace(",",".")+";"+nF00.format(rh[j]).replace(",",".")+";"+nF00.format(a).replace(",",".")+";"+nF00.format(a/arrea[j]).replace(",",".")+";";}
                }
                else  {
                    if (arrea[j]==0) {informix +="\n"+nF00.format(j/100.).replace(",",".")+";"+nF00.format(j/100.*hh).replace(",",".")+";"+nF00.format(pem[j]).replace(",",".")+";"+
                            nF00.format(arrea[j]).replace(",",".")+";"+nF00.format(rh[j]).replace(",",".")+";"+nF00.format(a).replace(",",".")+";"+nF00.format(0).replace(",",".")+";";}
                    else {informix +="\n"+nF00.format(j/100.).replace(",",".")+";"+nF00.format(j/100.*hh).replace(",",".")+";"+nF00.format(pem[j]).replace(",",".")+";"+
                            nF00.format(arrea[j]).replace(",",".")+";"+nF00.format(rh[j]).replace(",",".")+";"+nF00.format(a).replace(",",".")+";"+nF00.format(a/arrea[j]).replace(",",".")+";";}
                }
                }
        // Writes the text only when permisos is set.
        guardarinformix();

    }
    /**
     * Overwrites Informe.csv in the report folder only when storage is permitted; a write error
     * clears permisos, as in guarda. The writer uses the platform default charset.
     */
    void guardarinformix(){
        if (permisos==true) {
            try {
                File file = new File(directoriofinal, "Informe.csv");
                FileOutputStream fout = new FileOutputStream(file);
                OutputStreamWriter myosw = new OutputStreamWriter(fout);
                myosw.write(informix);
                myosw.close();
            } catch (Exception e) {
                permisos=false;
            }
        }
    }
    /**
     * Shows the no-permission message when read or write storage access is missing. It requests
     * nothing.
     */
    void verifica() {
        int permissionWrite,permissionRead;
        List<String> listPermissionsNeeded = new ArrayList<>();
        permissionWrite = ActivityCompat.checkSelfPermission(MainActivity.this,
                WRITE_EXTERNAL_STORAGE);
        permissionRead = ActivityCompat.checkSelfPermission(MainActivity.this,
                READ_EXTERNAL_STORAGE);
        if(permissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if(permissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            Toast.makeText(getBaseContext(), sidioma[idioma][33] , Toast.LENGTH_SHORT).show();
       }
    }
    void plaf() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Draws the trapezoid with its water, dimension lines and the results of the last solve. rm is
     * pixels per metre, chosen so that the larger of half the top width (a + b + c)/2 and half the
     * height maps to 250 px; the defaults (5.5 m wide, 2 m high) give rm = 250/2.75 ≈ 90.9. The
     * section spans y = 400 ± rm·h/2 and starts at x = 150.
     */
    public void dibujatrape() {
        double a,b,c,d;
        cuadro= Bitmap.createBitmap(1000,1000,Bitmap.Config.ARGB_8888);
        pizarra.setImageBitmap(cuadro);
        canvas = new Canvas(cuadro);
        double froude,rm;
        if ((aa+bb+cc)/2.>hh/2.) {rm=250/((aa+bb+cc)/2.);} else {rm=250/(hh/2.);}
        // Froude number, with the hydraulic depth taken as the area divided by the full top width
        // a + b + c.
        froude=cau/ssmm/Math.sqrt(ssmm*9.8/(aa+bb+cc));
        // Drawn only when h is positive and the freeboard solve did not fail.
        if (hh>0 && !b_res.getText().toString().equals("Error")) {
            paint_n.setStyle(Paint.Style.STROKE);
            paint_n.setStrokeWidth(5);
            paint_n.setColor(Color.CYAN);
            // Water fill: horizontal lines from the bottom up to the water level
            for (double k1=hh; k1>=hh- res; k1-=5/rm){
                // k1 is the distance down from the top of the section. It runs from h (the bottom)
                // to h − res (the water surface) in 5-pixel steps, and each edge moves along its
                // wall in proportion to k1/h.
                a=150+rm*k1/hh*aa;
                b=400-rm*(hh/2.-k1);
                d=150+rm*(aa+bb+cc-cc*k1/hh);
                canvas.drawLine((float)a,(float)b, (float)d, (float)b, paint_n);
            }
            paint_n.setColor(Color.BLACK);
            a=400-rm*(hh/2.);
            b=150+rm*(aa);
            c=400+rm*(hh/2.);
            // The left wall, the base and the right wall, in that order.
            canvas.drawLine(150,(float)a, (float)b, (float)c, paint_n);
            a=150+rm*(aa);
            b=150+rm*(aa+bb);
            canvas.drawLine((float)a,(float)c, (float)b, (float)c, paint_n);
            a=400-rm*(hh/2.);
            canvas.drawLine((float)b,(float)c, (float)(150+rm*(aa+bb+cc)), (float)a,paint_n);
            paint_n.setStrokeWidth(2);
            // Tick marks and extension lines for the h, a, b and c dimension labels.
            canvas.drawLine(95,(float)a, 140, (float)a, paint_n);
            canvas.drawLine(95,(float)c, 140, (float)c, paint_n);
            canvas.drawLine(110,(float)(375-rm*(hh/2.)), 110, (float)(425+rm*(hh/2.)), paint_n);
            canvas.drawLine(150,(float)(410+rm*(hh/2.)), 150, (float)(450+rm*(hh/2.)), paint_n);
            canvas.drawLine((float)(150+rm*(aa)),(float)(410+rm*(hh/2.)), (float)(150+rm*(aa)), (float)(450+rm*(hh/2.)), paint_n);
            canvas.drawLine((float)(150+rm*(aa+bb)),(float)(410+rm*(hh/2.)), (float)(150+rm*(aa+bb)), (float)(450+rm*(hh/2.)), paint_n);
            canvas.drawLine((float)(150+rm*(aa+bb+cc)),(float)(410+rm*(hh/2.)), (float)(150+rm*(aa+bb+cc)), (float)(450+rm*(hh/2.)), paint_n);
            canvas.drawLine(125,(float)(425+rm*(hh/2.)), (float)(175+rm*(aa+bb+cc)),(float)(425+rm*(hh/2.)),paint_n);
            // Marks the water surface, so the labels r (freeboard band) and m (water depth) fall
            // between it and the section's top and bottom.
            canvas.drawLine(400,(float)(400+rm*( hh/2.- res)), 680,(float)(400+rm*( hh/2.- res)),paint_n);
            canvas.drawLine((float)(160+rm*(aa+bb+cc)),(float)a, 680,(float)a,paint_n);
            canvas.drawLine((float)(160+rm*(aa+bb+cc)),(float)c, 680,(float)c,paint_n);
            canvas.drawLine((float)(170+rm*(aa+bb+cc)),(float)(375-rm*(hh/2.)), (float)(170+rm*(aa+bb+cc)),(float)(425+rm*(hh/2.)), paint_n);
            paint_n.setTextSize(40);
            paint_n.setStyle(Paint.Style.FILL);
            canvas.drawText("h",70,420,paint_n);
            canvas.drawText("a",(float)(150+rm*(aa)/2.),(float)(460+rm*(hh/2.)),paint_n);
            canvas.drawText("b",(float)(150+rm*(aa+bb/2.)),(float)(460+rm*(hh/2.)),paint_n);
            canvas.drawText("c",(float)(150+rm*(aa+bb+cc/2.)),(float)(460+rm*(hh/2.)),paint_n);
            canvas.drawText("r",(float)(180+rm*(aa+bb+ cc)),(float)(400-rm*( res/2)),paint_n);
            canvas.drawText("m",(float)(180+rm*(aa+bb+ cc)),(float)(400+rm*(hh/2.- res/2)),paint_n);
            canvas.drawText("h= "+nF00.format(hh)+" m.",750,200,paint_n);
            canvas.drawText("a= "+nF00.format(aa)+" m.",750,250,paint_n);
            canvas.drawText("b= "+nF00.format(bb)+" m.",750,300,paint_n);
            canvas.drawText("c= "+nF00.format(cc)+" m.",750,350,paint_n);
            // Freeboard height and water depth, each also as a percent of h.
            canvas.drawText("r= "+nF00.format(hh- res)+" m.",750,400,paint_n);
            canvas.drawText("    ( "+ nF0.format((hh- res)/hh*100)+" %)",750,450,paint_n);
            canvas.drawText("m="+nF00.format( res)+" m.",750,500,paint_n);
            canvas.drawText("    ( "+ nF0.format( res/(hh)*100)+" %)",750,550,paint_n);
            canvas.drawText("Sm="+ (nF00.format(ssmm) + "m².") , 150, 750, paint_n);
            canvas.drawText("Pm="+ (nF00.format(ppmm) + "m.") , 150, 800, paint_n);
            canvas.drawText("Rh="+ (nF00.format(rrhh) + "m.") , 150, 850, paint_n);
            canvas.drawText("Fr="+ (nF00.format(froude) + "m.") , 150, 900, paint_n);
            canvas.drawText("Q. ="+ (nF00.format(cau) + "m³/s.") , 600, 750, paint_n);
            canvas.drawText("V. ="+ (nF00.format((cau /ssmm)) + "m/s.") , 600, 800, paint_n);
            // An n outside (0.008, 0.201), or a slope of 100% or more, is printed in red with a
            // warning mark.
            if (man>0.008 && man<0.201) {canvas.drawText("c.m.="+ (nF0000.format(man)) , 600, 850, paint_n);}
            else {paint_n.setColor(Color.RED); canvas.drawText("c.m.="+ (nF0000.format(man)) + " \u0246" , 600, 850, paint_n);
                paint_n.setColor(Color.BLACK);
            }
            if (jj<1) {canvas.drawText(" j ="+ nF00.format(jj*100) + "%" , 600, 900, paint_n);}
            else {paint_n.setColor(Color.RED); canvas.drawText(" j ="+ (nF00.format((jj*100))+ "% \u0246") , 600, 900, paint_n);paint_n.setColor(Color.BLACK);}
            canvas.drawText(sidioma[idioma][34],30,50,paint_n);
        }
        else {
            canvas.drawText(sidioma[idioma][25],30,50,paint_n);
        }
    }
    /**
     * Shows the Manning-coefficient image for the current language. Closing the dialog also solves
     * again.
     */
    public void vermanning(View view) {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diafoto, null);
        Button mboton2 = (Button) mView.findViewById(R.id.dfcerrar);
        mboton2.setText(Salir);
        ImageView mimagen=(ImageView)mView.findViewById(R.id.dfimagen);
        if (idioma==1) {
            mimagen.setImageResource(R.drawable.manning);
        }
        if (idioma==2) {
            mimagen.setImageResource(R.drawable.manningin);
        }
        if (idioma==3) {
            mimagen.setImageResource(R.drawable.manningfr);
        }

        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                calculo2();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Central solve. It reads all fields, then runs the solver for the white field, the unknown.
     * The circle solvers draw the pipe themselves, while the trapezoid is drawn once at the end.
     * The freeboard solve calls paracadahunrh first, because it reads the level tables.
     */
    public void calculo2(){
         leedatos();
        Button mbutton = (Button) findViewById(R.id.button);

        // The button is shown first; calcularesguardo hides it again when no level can carry the
        // flow.
        mbutton.setVisibility(View.VISIBLE);
        if (bcirco==true) {
            if (b_dia.getCurrentTextColor()==blanco) { calculadiametro();}
            if (b_cau.getCurrentTextColor()==blanco) { calculacaudal();}
            if (b_man.getCurrentTextColor()==blanco) { calculaman();}
            if (b_res.getCurrentTextColor()==blanco) { paracadahunrh();calcularesguardo();}
            if (b_pen.getCurrentTextColor()==blanco) { calculapen();}
        } else {
            if (b_dia.getCurrentTextColor()==blanco) { calculadiametro2();}
            if (b_cau.getCurrentTextColor()==blanco) { calculacaudal2();}
            if (b_man.getCurrentTextColor()==blanco) { calculaman2();}
            if (b_pen.getCurrentTextColor()==blanco) { calculapen2();}
            if (b_res.getCurrentTextColor()==blanco) { paracadahunrh();calcularesguardo();}
            dibujatrape();
        }
        // Resets the tilt averaging so the sensor listener accepts its next reading.
        noestoytrabajando=true;
        contsuma=0;
        suma=0;

    }
    /**
     * Loads the starting inputs. The second b_dia text replaces the first, so the field starts in
     * the trapezoid "h;a;b;c" form, matching hh, aa, bb and cc. pinchoCirculo rewrites it as a
     * diameter when the pipe is chosen.
     */
    void datosiniciales () {
        b_dia.setText("2.00");
        b_cau.setText("16.12");
        b_man.setText("0.012");
        b_res.setText("20.0");
        b_pen.setText("1.00");
        b_dia.setText("2.00;1.00;3.00;1.50");
        b_cau.setText("16.12");
        b_man.setText("0.012");
        b_res.setText("20.0");
        b_pen.setText("1.00");
        hh=2.00;aa=1;bb=3;cc=1.5;
    }
    /**
     * Switches to the pipe. It shows the diameter from radio, reveals the inputs, and solves the
     * freeboard directly through paracadahunrh and calcularesguardo, which also draws the pipe.
     * The heading colours mark the active shape.
     */
    public void pinchoCirculo(View view) {
        bcirco=true;
        b_dia.setText(nF00.format(radio*2));
        veoto();
        leedatos();
        paracadahunrh();
        calcularesguardo();
        RadioButton mradio1=(RadioButton) findViewById(R.id.radioButton);
        mradio1.setText(sidioma[idioma][11]);
        TextView mtextViewtit2 = (TextView) findViewById(R.id.textViewtit2);
        mtextViewtit2.setBackgroundResource(R.drawable.color3);
        mtextViewtit2.setTextColor(Color.YELLOW);
        TextView mtextViewtit = (TextView) findViewById(R.id.textViewtit);
        mtextViewtit.setBackgroundResource(R.drawable.color2);
        mtextViewtit.setTextColor(Color.BLUE);
    }
    /**
     * Switches to the trapezoid. b_dia must take the "h;a;b;c" form before leedatos parses it. The
     * first radio label changes to the dimension list, and calculo2 solves and draws.
     */
    public void pinchoTrape(View view) {
        bcirco=false;
        b_dia.setText((nF00.format(hh)+";"+(nF00.format(aa)+";"+(nF00.format(bb)+";"+(nF00.format(cc))))));
        veoto();
        leedatos();
        RadioButton mradio1=(RadioButton) findViewById(R.id.radioButton);
        mradio1.setText("(h,a,b,c) (m):");
        calculo2();
        TextView mtextViewtit = (TextView) findViewById(R.id.textViewtit);
        mtextViewtit.setBackgroundResource(R.drawable.color3);
        mtextViewtit.setTextColor(Color.YELLOW);
        TextView mtextViewtit2 = (TextView) findViewById(R.id.textViewtit2);
        mtextViewtit2.setBackgroundResource(R.drawable.color2);
        mtextViewtit2.setTextColor(Color.BLUE);
    }
    /**
     * Inflates the options menu. The settings item is consumed without any action.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Radio handler for the size field. The five radio buttons are kept exclusive by hand: each
     * handler unchecks the other four, paints its own field white (the unknown, which cannot be
     * edited) and paints the rest black on the normal background.
     */
    public void chedia(View view) {
        if ((radi1.isChecked()) ) {
            radi2.setChecked(false);
            radi3.setChecked(false);
            radi4.setChecked(false);
            radi5.setChecked(false);
            // The tilt checkbox is offered whenever the slope is an input and a sensor exists.
            if (haysensor==true) {
                CheckBox md = (CheckBox) findViewById(R.id.checkBox6);
                md.setVisibility(View.VISIBLE);
            }
            b_dia.setBackgroundResource(R.drawable.color3);
            b_dia.setTextColor(blanco);
            b_cau.setBackgroundResource(R.drawable.color2);;
            b_cau.setTextColor(negro);
            b_man.setBackgroundResource(R.drawable.color2);;
            b_man.setTextColor(negro);
            b_res.setBackgroundResource(R.drawable.color2);;
            b_res.setTextColor(negro);
            b_pen.setBackgroundResource(R.drawable.color2);;
            b_pen.setTextColor(negro);
        }
    }
    /**
     * Makes the flow the unknown.
     */
    public void checau(View view) {
        if (radi2.isChecked()) {
            if (haysensor==true) {
                CheckBox md = (CheckBox) findViewById(R.id.checkBox6);
                md.setVisibility(View.VISIBLE);
            }
            radi1.setChecked(false);
            radi3.setChecked(false);
            radi4.setChecked(false);
            radi5.setChecked(false);
            b_cau.setBackgroundResource(R.drawable.color3);
            b_cau.setTextColor(blanco);
            b_dia.setBackgroundResource(R.drawable.color2);;
            b_dia.setTextColor(negro);
            b_man.setBackgroundResource(R.drawable.color2);;
            b_man.setTextColor(negro);
            b_res.setBackgroundResource(R.drawable.color2);;
            b_res.setTextColor(negro);
            b_pen.setBackgroundResource(R.drawable.color2);;
            b_pen.setTextColor(negro);
        }
    }
    /**
     * Makes Manning's n the unknown.
     */
    public void cheman(View view) {
        if (radi3.isChecked()) {
            radi2.setChecked(false);
            radi1.setChecked(false);
            radi4.setChecked(false);
            radi5.setChecked(false);
            if (haysensor==true) {
                CheckBox md = (CheckBox) findViewById(R.id.checkBox6);
                md.setVisibility(View.VISIBLE);
            }
            b_man.setBackgroundResource(R.drawable.color3);
            b_man.setTextColor(blanco);
            b_dia.setBackgroundResource(R.drawable.color2);;
            b_dia.setTextColor(negro);
            b_cau.setBackgroundResource(R.drawable.color2);;
            b_cau.setTextColor(negro);
            b_res.setBackgroundResource(R.drawable.color2);;
            b_res.setTextColor(negro);
            b_pen.setBackgroundResource(R.drawable.color2);;
            b_pen.setTextColor(negro);
        }
    }
    /**
     * Makes the freeboard the unknown.
     */
    public void cheres(View view) {
        if (radi4.isChecked()) {
            radi2.setChecked(false);
            radi3.setChecked(false);
            radi1.setChecked(false);
            radi5.setChecked(false);
            b_res.setBackgroundResource(R.drawable.color3);
            b_res.setTextColor(blanco);
            b_dia.setBackgroundResource(R.drawable.color2);;
            b_dia.setTextColor(negro);
            b_cau.setBackgroundResource(R.drawable.color2);;
            b_cau.setTextColor(negro);
            b_man.setBackgroundResource(R.drawable.color2);;
            b_man.setTextColor(negro);
            b_pen.setBackgroundResource(R.drawable.color2);;
            b_pen.setTextColor(negro);
            if (haysensor==true) {
                CheckBox md = (CheckBox) findViewById(R.id.checkBox6);
                md.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * With the slope as the unknown, tilt input has nothing to feed, so the checkbox is hidden and
     * unchecked.
     */
    public void chepen(View view) {
        if (radi5.isChecked()) {
            radi1.setChecked(false);
            radi2.setChecked(false);
            radi3.setChecked(false);
            radi4.setChecked(false);
            b_pen.setBackgroundResource(R.drawable.color3);
            b_pen.setTextColor(blanco);
            b_dia.setBackgroundResource(R.drawable.color2);;
            b_dia.setTextColor(negro);
            b_cau.setBackgroundResource(R.drawable.color2);;
            b_cau.setTextColor(negro);
            b_man.setBackgroundResource(R.drawable.color2);;
            b_man.setTextColor(negro);
            b_res.setBackgroundResource(R.drawable.color2);;
            b_res.setTextColor(negro);
            CheckBox md=(CheckBox) findViewById(R.id.checkBox6);
            md.setVisibility(View.INVISIBLE);
            md.setChecked(false);
        }
    }

    /**
     * Reveals the value fields, radio buttons and buttons once a shape is chosen. The tilt
     * checkbox is shown only when a sensor exists.
     */
    public void veoto(){
        b_dia.setVisibility(View.VISIBLE);
        b_cau.setVisibility(View.VISIBLE);
        b_man.setVisibility(View.VISIBLE);
        b_res.setVisibility(View.VISIBLE);
        b_pen.setVisibility(View.VISIBLE);
        Button mbutton4 = (Button) findViewById(R.id.button4);
        mbutton4.setVisibility(View.VISIBLE);
        Button mbutton = (Button) findViewById(R.id.button);
        mbutton.setVisibility(View.VISIBLE);
        RadioButton mradio1=(RadioButton) findViewById(R.id.radioButton);
        mradio1.setVisibility(View.VISIBLE);
        RadioButton mradio2=(RadioButton) findViewById(R.id.radioButton2);
        mradio2.setVisibility(View.VISIBLE);
        RadioButton mradio3=(RadioButton) findViewById(R.id.radioButton3);
        mradio3.setVisibility(View.VISIBLE);
        RadioButton mradio4=(RadioButton) findViewById(R.id.radioButton4);
        mradio4.setVisibility(View.VISIBLE);
        RadioButton mradio5=(RadioButton) findViewById(R.id.radioButton5);
        mradio5.setVisibility(View.VISIBLE);
        if (haysensor==true) {
            CheckBox md=(CheckBox) findViewById(R.id.checkBox6);
            md.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides every input, including the tilt checkbox, until a shape is chosen.
     */
    public void noveoto(){
        b_dia.setVisibility(View.INVISIBLE);
        b_cau.setVisibility(View.INVISIBLE);
        b_man.setVisibility(View.INVISIBLE);
        b_res.setVisibility(View.INVISIBLE);
        b_pen.setVisibility(View.INVISIBLE);
        Button mbutton4 = (Button) findViewById(R.id.button4);
        mbutton4.setVisibility(View.INVISIBLE);
        Button mbutton = (Button) findViewById(R.id.button);
        mbutton.setVisibility(View.INVISIBLE);
        RadioButton mradio1=(RadioButton) findViewById(R.id.radioButton);
        mradio1.setVisibility(View.INVISIBLE);
        RadioButton mradio2=(RadioButton) findViewById(R.id.radioButton2);
        mradio2.setVisibility(View.INVISIBLE);
        RadioButton mradio3=(RadioButton) findViewById(R.id.radioButton3);
        mradio3.setVisibility(View.INVISIBLE);
        RadioButton mradio4=(RadioButton) findViewById(R.id.radioButton4);
        mradio4.setVisibility(View.INVISIBLE);
        RadioButton mradio5=(RadioButton) findViewById(R.id.radioButton5);
        mradio5.setVisibility(View.INVISIBLE);
        CheckBox md = (CheckBox) findViewById(R.id.checkBox6);
        md.setVisibility(View.INVISIBLE);
    }
    /**
     * Runs on the Timer's thread every 30 s. It picks a random number from 0 to 24 and posts the
     * view change to the UI thread, since Android views may only be changed there. Numbers 1 to 22
     * show one of 22 banner images with a second link; 0, 23 and 24 show the logo with the default
     * link.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            int numeroi ;
            // Math.random() returns a value in [0, 1), so the cast gives an integer from 0 to 24.
            numeroi=(int)(Math.random()*25);
            MainActivity.this.runOnUiThread(new Runnable(){
                final ImageView ipubli=(ImageView)findViewById(R.id.imageButton);
                public void run() {
                    // Resets to the default link first, so the logo case keeps it.
                    TextoPubli="http://www.hydro-apps.example";
                    switch (numeroi) {
                        case 1:{ ipubli.setImageResource(R.drawable.i01);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        } case 2:{ipubli.setImageResource(R.drawable.i02);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 3:{
                            ipubli.setImageResource(R.drawable.i03);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 4:{
                            ipubli.setImageResource(R.drawable.i04);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 5:{
                            ipubli.setImageResource(R.drawable.i05);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 6:{
                            ipubli.setImageResource(R.drawable.i06);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 7:{
                            ipubli.setImageResource(R.drawable.i07);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 8:{
                            ipubli.setImageResource(R.drawable.i08);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 9:{
                            ipubli.setImageResource(R.drawable.i09);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 10:{
                            ipubli.setImageResource(R.drawable.i10);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 11:{
                            ipubli.setImageResource(R.drawable.i11);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 12:{
                            ipubli.setImageResource(R.drawable.i12);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 13:{
                            ipubli.setImageResource(R.drawable.i13);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 14:{
                            ipubli.setImageResource(R.drawable.i14);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 15:{
                            ipubli.setImageResource(R.drawable.i15);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 16:{
                            ipubli.setImageResource(R.drawable.i16);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 17:{
                            ipubli.setImageResource(R.drawable.i17);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 18:{
                            ipubli.setImageResource(R.drawable.i18);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 19:{
                            ipubli.setImageResource(R.drawable.i19);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 20:{
                            ipubli.setImageResource(R.drawable.i20);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 21:{
                            ipubli.setImageResource(R.drawable.i21);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }case 22:{
                            ipubli.setImageResource(R.drawable.i22);
                            TextoPubli="https://play.google.com/store/apps/developer?id=DEVELOPER_ID";
                            break;
                        }
                        default:{
                            ipubli.setImageResource(R.drawable.loga);
                            break;
                        }
                    }
                }});
        }
    }
    /**
     * Creates the report folder and any missing parents before saving. A thrown exception clears
     * permisos, so the save steps then write nothing.
     */
    void creadirectorio() {
        try {
            new File(directoriofinal).mkdirs();
        } catch(Exception ignored) {
            permisos=false;
        }
    }
    /**
     * JPEG has no alpha channel, so fully transparent pixels are painted white first.
     * Changes bmp2 in place and returns it; a 1000×1000 bitmap means a million getPixel calls.
     */
    public Bitmap CambiaB(Bitmap bmp2) {
        for(int i=0;i<bmp2.getWidth();i++) {
            for(int j=0;j<bmp2.getHeight();j++) {
                if(bmp2.getPixel(i,j)==Color.TRANSPARENT) {
                    bmp2.setPixel(i,j,Color.WHITE);
                }
            }
        }
        return bmp2;
    }
    /**
     * Saves cuadro as <nombre>.jpg in the report folder at quality 100, only when storage is
     * permitted; a failure clears permisos, so calcular2 says nothing was saved. The path is built
     * by concatenation and relies on the trailing slash of directoriofinal.
     */
    public void guarda (String nombre) {
        if (permisos==true) {
            pizarra.setImageBitmap(cuadro);
            final ImageView ipubli = (ImageView) findViewById(R.id.imageView);
            ipubli.setDrawingCacheEnabled(true);
            ipubli.getDrawingCache();
            Bitmap bitmap = CambiaB(cuadro);
            final File file = new File(directoriofinal + nombre + ".jpg");
            try {
                file.createNewFile();
                final FileOutputStream fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
            } catch (Exception ignored) {
                permisos=false;
            }
        }
    }
    /**
     * Link opened by the banner. MyTimerTask changes it together with the banner image.
     */
    public String TextoPubli="http://www.hydro-apps.example";
    /**
     * Opens the banner's current link in whichever app handles it.
     */
    public void publicidad(View v){
                String url = TextoPubli;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

    }
    /**
     * Asks before leaving for the online instructions. mboton2 is the "yes" button and opens the
     * page.
     */
    public void publicidad2(View view) {
        AlertDialog.Builder mBuilder;
        mBuilder = new AlertDialog.Builder(MainActivity.this);
        View mView;
        mView = getLayoutInflater().inflate(R.layout.activity_diadia, null);
        String a=sidioma[idioma][39];
        String b="<div style =\"text-align: justify;\">"+ sidioma[idioma][38] +"</div>";
        a=a+b;
        TextView atitu = (TextView) mView.findViewById(R.id.atitu);
        atitu.setText(Html.fromHtml(a));
        final Button mboton3 = (Button) mView.findViewById(R.id.aboton3);
        mboton3.setText(sidioma[idioma][41]);
        Button mboton2 = (Button) mView.findViewById(R.id.aboton2);
        mboton2.setText(sidioma[idioma][40]);
        final EditText input = (EditText) mView.findViewById(R.id.adato);
        input.setVisibility(View.INVISIBLE);
         input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        mboton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://manual.hydro-apps.example/manual-de-instrucciones.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                alertDialog.dismiss();
            }
        });
        mboton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }
    /**
     * Starts an e-mail to the contact address with a preset subject.
     */
    public void publicidad3(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:contacto@hydro-apps.example?subject=Consulta sobre el programa de Cálculo de marcos_de_hormigón"));
        startActivity(intent);
    }


    /**
     * Turns phone tilt into the slope field. It acts only while the tilt box is checked, no
     * earlier reading is in progress, and the slope is not the unknown. Either sensor type yields
     * an angle, which becomes a slope percent measured from a baseline, capped at 100, rounded
     * down to 0.25% steps, and applied only when it differs from the current slope by more than
     * 0.25 points.
     */
    public class myVibracion2 implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
        @Override
        public void onSensorChanged(SensorEvent serEvent) {
            CheckBox misensor=(CheckBox)findViewById(R.id.checkBox6);
            if ( misensor.isChecked()==true && noestoytrabajando==true && b_pen.getCurrentTextColor()!=blanco) {
                Sensor sensor = serEvent.sensor;

                if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    // Marks a reading as in progress. calculo2 or the no-change branch clears this
                    // mark.
                    noestoytrabajando = false;
                    // For the orientation sensor, values[1] is the pitch in degrees.
                    double diff=serEvent.values[1];
                    contsuma++;
                    // Every accepted reading follows a reset by calculo2 or by the no-change
                    // branch. So contsuma is 1 and suma is 0 here, and the average equals the
                    // reading itself.
                    if (contsuma >= 10000) {
                        suma += diff;
                    } else {
                        diff+=suma;
                        diff /= contsuma;
                        if (diff < 0) diff += 360;
                        // Angle in degrees to slope in percent
                        diff=Math.tan(diff * Math.PI / 180) * 100;
                        // The first reading after start, or after poncero, becomes the baseline
                        // inccero, and later slopes are measured from it. For example, 0.573°
                        // gives tan ≈ 0.01, which is 1%.
                        if (ponacero==true) {inccero=diff;ponacero=false;}
                        diff = Math.abs(diff - inccero);
                        if (diff > 100) diff = 100;
                        // A change of more than a quarter point in either direction is applied. A
                        // smaller change only ends the reading, so small jitter does not trigger a
                        // new solve.
                        if (diff > jj * 100 + 0.25) {
                            // (int)(diff·4)·0.25 rounds down to a multiple of 0.25: 1.37 gives
                            // 5.48, then 5, then 1.25. A result of 0 is raised to 0.01, so the
                            // slope never becomes zero.
                            diff =(int)(diff*4);
                            diff *=0.25;
                            if (Math.abs(diff) < 0.01) diff = 0.01;
                            // Writing the field and calling calculo2 updates jj and solves again
                            // for the new slope.
                            b_pen.setText(nF00.format(diff));
                            calculo2();
                        } else if (diff < jj * 100 - 0.25) {
                            diff =(int)(diff*4);
                            diff *=0.25;
                            if (Math.abs(diff) < 0.01) diff = 0.01;
                            b_pen.setText(nF00.format(diff));
                            calculo2();
                        } else {
                            // Within tolerance, the slope is kept, and the listener is freed for
                            // the next reading.
                            contsuma = 0;
                            suma = 0;
                            noestoytrabajando = true;
                        }
                    }
                }
                // Accelerometer path. The components are scaled to g, and each tilt is
                // asin(component / magnitude) converted from radians to degrees. Dividing by the
                // magnitude keeps the asin argument within [−1, 1].
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    noestoytrabajando = false;
                    mGravity = serEvent.values;
                    accX = (float) (-(double) mGravity[0]/SensorManager.GRAVITY_EARTH);
                    accY = (float) (-(double) mGravity[1]/SensorManager.GRAVITY_EARTH);
                    accZ = (float) (mGravity[2]/SensorManager.GRAVITY_EARTH);
                    totAcc = Math.sqrt(accX*accX + accY*accY + accZ*accZ);
                    tiltX = Math.asin(accX/ totAcc) * 57.2957795130824;
                    tiltY0 = Math.asin(accY/ totAcc) * 57.2957795130824;
                    tiltZ = Math.asin(accZ/ totAcc) * 57.2957795130824;
                    double incy;
                    // Tablets use the X tilt and phones the Y tilt, each offset by the inccero2
                    // zero set in poncero.
                    if (establet==true) {
                        incy = -tiltX +inccero2;
                    } else {
                        incy=tiltY0-inccero2;
                     }
                    tiltY=incy;
                    double diff=incy;
                    contsuma++;
                    // From here on, the steps match the orientation branch: averaging, conversion
                    // to percent, baseline, cap, quarter-point rounding and the tolerance test.
                    if (contsuma >= 10000) {
                        suma += diff;
                    } else {
                        diff+=suma;
                        diff /= contsuma;
                        if (diff < 0) diff += 360;
                        diff=Math.tan(diff * Math.PI / 180) * 100;
                        if (ponacero==true) {inccero=diff;ponacero=false;}
                        diff = Math.abs(diff - inccero);
                        if (diff > 100) diff = 100;
                        if (diff > jj * 100 + 0.25) {
                            diff =(int)(diff*4);
                            diff *=0.25;
                            if (Math.abs(diff) < 0.01) diff = 0.01;
                            b_pen.setText(nF00.format(diff));
                            calculo2();
                        } else if (diff < jj * 100 - 0.25) {
                            diff =(int)(diff*4);
                            diff *=0.25;
                            if (Math.abs(diff) < 0.01) diff = 0.01;
                            b_pen.setText(nF00.format(diff));
                            calculo2();
                        } else {
                            contsuma = 0;
                            suma = 0;
                            noestoytrabajando = true;
                        }
                    }
                 }
            }

        }
    }
    public class myVibracion1 implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
        @Override
        public void onSensorChanged(SensorEvent serEvent) {
            CheckBox misensor=(CheckBox)findViewById(R.id.checkBox6);
            if ( misensor.isChecked()==true && noestoytrabajando==true && b_pen.getCurrentTextColor()!=blanco) {
                Sensor sensor = serEvent.sensor;
            }
        }
    }
}
