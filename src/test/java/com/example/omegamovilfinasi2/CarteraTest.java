/*
 * Robolectric tests for navigation between the two screens and for the portfolio download end to
 * end. The download test fills a PostgreSQL cartera table with FILAS through JDBC, fills in
 * DescargarCartera's form, waits for its toast, then reads the local SQLite copy through ConectaBD
 * and compares it column by column with the inserted rows. A second download must still leave two
 * rows, and a wrong password must report a connection error without changing the local data.
 */
package com.example.omegamovilfinasi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarteraTest {

    /**
     * Each row fills the 20 columns of cartera by position and is later compared with the local
     * table's columns in the same order, so both tables need the same column count and order.
     * Values are compared through String.valueOf, so 50.5 must read back as "50.5".
     */
    private static final Object[][] FILAS = {
        {1, 10, "C1", "Ana", "P10", 1000, 50.5, 5, 8, 2, 1065.5, 100, 0, 7, "semanal", "cobrador", 3, "2026-12-31", "Calle 1", "sucursal2"},
        {2, 20, "C2", "Beto", "P20", 500, 20, 0, 3.2, 0, 523.2, 0, 50, 8, "mensual", "cobrador", 0, "2027-01-15", "Calle 2", "sucursal2"}};

    @Test
    public void descargarCarteraAbreLaDescarga() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnDescargarCartera).performClick();
        assertEquals(DescargarCartera.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void regresarVuelveAMainActivity() {
        DescargarCartera d = Robolectric.buildActivity(DescargarCartera.class).setup().get();
        d.findViewById(R.id.btnRegresar).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void descargarTraeLosPrestamosDelCobradorEnSuSucursal() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5433/ofinasi2", "cobrador", "cobrador")) {
            c.createStatement().execute("delete from cartera");
            PreparedStatement st = c.prepareStatement("insert into cartera values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (Object[] fila : FILAS) {
                for (int i = 0; i < fila.length; i++) st.setObject(i + 1, fila[i]);
                st.execute();
            }
        }
        DescargarCartera d = descarga(Robolectric.buildActivity(DescargarCartera.class).setup().get(), "cobrador");
        assertEquals("Descarga Completa", ShadowToast.getTextOfLatestToast());
        // Downloading again and still expecting two rows checks that a repeated download does not
        // duplicate local records.
        descarga(d, "cobrador");
        Cursor t = telefono(d);
        assertEquals(2, t.getCount());
        for (int f = 0; t.moveToNext(); f++)
            for (int i = 0; i < t.getColumnCount(); i++) assertEquals(String.valueOf(FILAS[f][i]), t.getString(i));

        descarga(d, "mala");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error de conexion"));
        assertEquals(2, telefono(d).getCount());
    }

    private static DescargarCartera descarga(DescargarCartera d, String password) throws Exception {
        ShadowToast.reset();
        d.txtUsuarioD.setText("cobrador");
        d.txtPasswordD.setText(password);
        d.txtServidor.setText("localhost");
        d.findViewById(R.id.btnDescargar).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The download finishes after the click returns, so the loop sleeps and drains the main
        // looper until a toast other than the "Descargando" progress one appears; it never ends if
        // no such toast is shown.
        while (ShadowToast.getTextOfLatestToast() == null || ShadowToast.getTextOfLatestToast().startsWith("Descargando")) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return d;
    }

    private static Cursor telefono(DescargarCartera d) {
        return new ConectaBD(d, "ofinasi2", null, 1).getReadableDatabase().rawQuery("select * from ofinasi2 order by clienteid", null);
    }
}
