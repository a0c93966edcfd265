import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

/**
 * Data access over a single connection that is opened on demand. Every value comes back as a
 * String, and each row as a Vector of columns in SELECT order.
 */
public class BBDD {
    /***************************************************************
     * Brief: Consultas sobre MATERIA_CLASE.
     ***************************************************************/

    public Vector<String> consultarIdMateriaClase(final String _idMateria, final String _idClase) {
        /* Declaraciones. */
        String sql = null;
        Vector<String> registro = null;
        Vector<Vector<String>> tabla = null;

        // Row layout: MATERIA_CLASE.ID, MATERIA, CLASE, NIVELES.ID, TITULOS.ID, ENSENANZAS.ID. A
        // pair is found only if its subject reaches a teaching through a level and a title.
        if (_idMateria != null && _idClase != null) { // Parámetros correctos.

            /* Consulta SQL */
            sql = "SELECT MATERIA_CLASE.ID,"
                    + "MATERIA_CLASE.MATERIA,"
                    + "MATERIA_CLASE.CLASE "
                    + ",NIVELES.ID,"
                    + "TITULOS.ID,"
                    + "ENSENANZAS.ID"
                    + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                    + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                    + " AND NIVELES.ID=MATERIAS.NIVEL"
                    + " AND TITULOS.ID=NIVELES.TITULO"
                    + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                    + " AND MATERIA_CLASE.MATERIA=?"
                    + " AND MATERIA_CLASE.CLASE=?";

            /* Ejecución de consulta y recuperación de la tabla devuelta. */
            tabla = sqlConsultaParametros(sql, _idMateria, _idClase);

            if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                // Only the first row is kept. With no ORDER BY, which row comes first when several
                // match is up to the database.
                registro = tabla.get(0);
            }
        }

        return registro; /* Devolución del registro buscado. */
    }

    /**
     * A null id drops its filter. With both ids null, every MATERIA_CLASE row that joins to a
     * level, title and teaching is returned.
     */
    public Vector<Vector<String>> consultarIdMateriaClases(final String _idMateria, final String _idClase) {
        /* Declaraciones. */
        String sql = null;
        Vector<Vector<String>> tabla = null;

        /* Consulta SQL */
        sql = "SELECT MATERIA_CLASE.ID,"
                + "MATERIA_CLASE.MATERIA,"
                + "MATERIA_CLASE.CLASE "
                + ",NIVELES.ID,"
                + "TITULOS.ID,"
                + "ENSENANZAS.ID"
                + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                + " AND NIVELES.ID=MATERIAS.NIVEL"
                + " AND TITULOS.ID=NIVELES.TITULO"
                + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                + (_idMateria != null ? " AND MATERIA_CLASE.MATERIA=?" : "")
                + (_idClase != null ? " AND MATERIA_CLASE.CLASE=?" : "");

        // Values are added in the same order their placeholders are appended above, materia before
        // clase. Changing one order without the other would swap the bindings.
        Vector<String> parametros = new Vector<String>();
        if (_idMateria != null) {
            parametros.add(_idMateria);
        }
        if (_idClase != null) {
            parametros.add(_idClase);
        }

        /* Ejecución de consulta y recuperación de la tabla devuelta. */
        tabla = sqlConsultaParametros(sql, parametros.toArray(new String[0]));

        return tabla; /* Devolución de la tabla buscada. */
    }

    /**
     * Tries three lookups in order, each only when the one before found nothing. First the exact
     * subject-class pair, then any row of the same subject, then the subject with no class at all.
     * The result is null when both ids are not given or nothing matches.
     */
    public Vector<String> consultarIdMateriaClaseParaMateria(final String _idMateria, final String _idClase) {
        /* Declaraciones. */
        String sql = null;
        Vector<String> registro = null;
        Vector<Vector<String>> tabla = null;

        if (_idMateria != null && _idClase != null) { // Parámetros correctos.
            // Busca la materia con clase.
            sql = "SELECT MATERIA_CLASE.ID,"
                    + "MATERIA_CLASE.MATERIA,"
                    + "MATERIA_CLASE.CLASE "
                    + ",NIVELES.ID,"
                    + "TITULOS.ID,"
                    + "ENSENANZAS.ID"
                    + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                    + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                    + " AND NIVELES.ID=MATERIAS.NIVEL"
                    + " AND TITULOS.ID=NIVELES.TITULO"
                    + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                    + " AND MATERIA_CLASE.MATERIA=?"
                    + " AND MATERIA_CLASE.CLASE=?";

            tabla = sqlConsultaParametros(sql, _idMateria, _idClase);

            if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                registro = tabla.get(0);
            }

            if (registro == null) {
                // Busca la misma materia con cualquier clase.
                sql = "SELECT MATERIA_CLASE.ID,"
                        + "MATERIA_CLASE.MATERIA,"
                        + "MATERIA_CLASE.CLASE "
                        + ",NIVELES.ID,"
                        + "TITULOS.ID,"
                        + "ENSENANZAS.ID"
                        + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                        + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                        + " AND NIVELES.ID=MATERIAS.NIVEL"
                        + " AND TITULOS.ID=NIVELES.TITULO"
                        + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                        + " AND MATERIA_CLASE.MATERIA=?";

                // Keeps the first row of the same subject. With no ORDER BY, which class that row
                // holds is up to the database.
                tabla = sqlConsultaParametros(sql, _idMateria);

                if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                    registro = tabla.get(0);
                }

                if (registro == null) {
                    // Busca la misma materia en una clase nula.
                    sql = "SELECT NULL,"
                            + "MATERIAS.ID,"
                            + "NULL "
                            + ",NIVELES.ID,"
                            + "TITULOS.ID,"
                            + "ENSENANZAS.ID"
                            + " FROM MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                            + " WHERE NIVELES.ID=MATERIAS.NIVEL"
                            + " AND TITULOS.ID=NIVELES.TITULO"
                            + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                            + " AND MATERIAS.ID=?";

                    tabla = sqlConsultaParametros(sql, _idMateria);

                    if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                        registro = tabla.get(0);
                    }

                }
            }

        }

        return registro; /* Devolución del registro buscado. */
    }

    /**
     * Same three-step chain as consultarIdMateriaClaseParaMateria, but it falls back on the class
     * instead of the subject.
     */
    public Vector<String> consultarIdMateriaClaseParaClase(final String _idMateria, final String _idClase) {
        /* Declaraciones. */
        String sql = null;
        Vector<String> registro = null;
        Vector<Vector<String>> tabla = null;

        if (_idClase != null && _idMateria != null) { // Parámetros correctos.
            // Busca la materia con clase.
            sql = "SELECT MATERIA_CLASE.ID,"
                    + "MATERIA_CLASE.MATERIA,"
                    + "MATERIA_CLASE.CLASE "
                    + ",NIVELES.ID,"
                    + "TITULOS.ID,"
                    + "ENSENANZAS.ID"
                    + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                    + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                    + " AND NIVELES.ID=MATERIAS.NIVEL"
                    + " AND TITULOS.ID=NIVELES.TITULO"
                    + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                    + " AND MATERIA_CLASE.MATERIA=?"
                    + " AND MATERIA_CLASE.CLASE=?";

            tabla = sqlConsultaParametros(sql, _idMateria, _idClase);

            if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                registro = tabla.get(0);
            }

            if (registro == null) {
                // Busca la misma clase con cualquier materia.
                sql = "SELECT MATERIA_CLASE.ID,"
                        + "MATERIA_CLASE.MATERIA,"
                        + "MATERIA_CLASE.CLASE "
                        + ",NIVELES.ID,"
                        + "TITULOS.ID,"
                        + "ENSENANZAS.ID"
                        + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                        + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                        + " AND NIVELES.ID=MATERIAS.NIVEL"
                        + " AND TITULOS.ID=NIVELES.TITULO"
                        + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                        + " AND MATERIA_CLASE.CLASE=?";

                tabla = sqlConsultaParametros(sql, _idClase);

                if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                    registro = tabla.get(0);
                }

                if (registro == null) {
                    // Busca la misma clase en una materia nula.
                    sql = "SELECT NULL,"
                            + "NULL,"
                            + "CLASES.ID "
                            + ",NIVELES.ID,"
                            + "TITULOS.ID,"
                            + "ENSENANZAS.ID"
                            + " FROM CLASES,NIVELES,TITULOS,ENSENANZAS"
                            + " WHERE NIVELES.ID=CLASES.NIVEL"
                            + " AND TITULOS.ID=NIVELES.TITULO"
                            + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                            + " AND CLASES.ID=?";

                    tabla = sqlConsultaParametros(sql, _idClase);

                    if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                        registro = tabla.get(0);
                    }

                }
            }
        }

        return registro; /* Devolución del registro buscado. */
    }

    /**
     * Lookup by MATERIA_CLASE.ID. It returns the same six-column layout as the pair lookup, or
     * null when nothing matches.
     */
    public Vector<String> consultarIdMateriaClase(final String _idMateriaClase) {
        /* Declaraciones. */
        String sql = null;
        Vector<String> registro = null;
        Vector<Vector<String>> tabla = null;

        if (_idMateriaClase != null) { // Parámetros correctos.

            /* Consulta SQL */
            sql = "SELECT MATERIA_CLASE.ID,"
                    + "MATERIA_CLASE.MATERIA,"
                    + "MATERIA_CLASE.CLASE "
                    + ",NIVELES.ID,"
                    + "TITULOS.ID,"
                    + "ENSENANZAS.ID"
                    + " FROM MATERIA_CLASE,MATERIAS,NIVELES,TITULOS,ENSENANZAS"
                    + " WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA"
                    + " AND NIVELES.ID=MATERIAS.NIVEL"
                    + " AND TITULOS.ID=NIVELES.TITULO"
                    + " AND ENSENANZAS.ID=TITULOS.ENSENANZA"
                    + " AND MATERIA_CLASE.ID=?";

            /* Ejecución de consulta y recuperación de la tabla devuelta. */
            tabla = sqlConsultaParametros(sql, _idMateriaClase);

            if (tabla != null && tabla.size() > 0) { // De la tabla se recupera el registro.
                registro = tabla.get(0);
            }
        }

        return registro; /* Devolución del registro buscado. */
    }

    public String consultarIdMateriaClasePrimera() {
        String resultado = null;

        /* Consulta SQL */
        String sql = "SELECT ID FROM MATERIA_CLASE LIMIT 1;";

        Vector<Vector<String>> tabla = sqlConsulta(sql);

        if (tabla != null && tabla.size() > 0 && tabla.get(0) != null && tabla.get(0).size() > 0) {
            resultado = tabla.get(0).get(0);
        }

        return resultado;
    }

    public String consultarIdMateriaClaseParaFechaHora(final Calendar _fechaHora) {
        String resultado = null;

        /* Consulta SQL */
        /* Dia y hora */
        String sql = "SELECT MATERIACLASE"
                + " FROM UH_SEMANA"
                + " WHERE UH_SEMANA.DIA_SEMANA=" + _fechaHora.get(Calendar.DAY_OF_WEEK)
                + " AND"
                + " UH_SEMANA.INICIO<='" + String.format("%02d", _fechaHora.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", _fechaHora.get(Calendar.MINUTE)) + ":00'"
                + " AND"
                + " UH_SEMANA.FIN>'" + String.format("%02d", _fechaHora.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.format("%02d", _fechaHora.get(Calendar.MINUTE)) + ":00'"
                + ";";

        // Only the first matching slot's MATERIACLASE is returned. The result is null when no slot
        // covers that minute.
        Vector<Vector<String>> tabla = sqlConsulta(sql);

        if (tabla != null && tabla.size() > 0 && tabla.get(0) != null && tabla.get(0).size() > 0) {
            resultado = tabla.get(0).get(0);
        }

        return resultado;
    }

    /***************************************************************
     * Brief: Consultas sobre DIASNOLECTIVOS.
     ***************************************************************/

    public Vector<String> consultarDiaNoLectivo(final String _idNoLectivo) {
        Vector<String> dia = null;
        Vector<Vector<String>> tabla = null;

        if (_idNoLectivo != null && !_idNoLectivo.equals("")) { // Parámetro correcto.
            // Row layout: ID, CLASE, day of month, month from 1 to 12, year, DESCRIPCION. The
            // other day queries in this class return the same layout.
            String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA), DESCRIPCION"
                    + " FROM DIASNOLECTIVOS"
                    + " WHERE ID=?";

            tabla = sqlConsultaParametros(sql, _idNoLectivo);

            // Null when the id matches no row.
            if (tabla != null && tabla.size() > 0 && tabla.get(0) != null && tabla.get(0).size() > 0) {
                dia = tabla.get(0);
            }
        }

        return dia;
    }

    /**
     * Returns every row on that calendar date, sorted by CLASE.
     */
    public Vector<Vector<String>> consultarDiaNoLectivo(final Calendar _fecha) {
        Vector<Vector<String>> tabla = null;

        if (_fecha != null) { // Parámetro correcto.
            String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA),DESCRIPCION"
                    + " FROM DIASNOLECTIVOS "
                    + " WHERE DAYOFMONTH(FECHA)=" + _fecha.get(Calendar.DAY_OF_MONTH)
                    + " AND"
                    + " MONTH(FECHA)=" + (_fecha.get(Calendar.MONTH) + 1)
                    + " AND"
                    + " YEAR(FECHA)=" + _fecha.get(Calendar.YEAR)
                    + " ORDER BY CLASE;";

            tabla = sqlConsulta(sql);
        }

        return tabla;
    }

    public void modificarDiaNoLectivoFecha(final String _idNoLectivo, final Calendar _fecha) {
        int ejecucion = -1;

        if (_idNoLectivo != null && _fecha != null && !_idNoLectivo.equals("")) { // Parámetro correcto.
            String sql = "UPDATE DIASNOLECTIVOS"
                    + " SET DIASNOLECTIVOS.FECHA='" + Fecha.bbddSoloDia(_fecha) + "'"
                    + " WHERE DIASNOLECTIVOS.ID=?";

            ejecucion = sqlEjecutaParametros(sql, _idNoLectivo);
        }
    }

    public void modificarDiaNoLectivoClase(final String _idNoLectivo, final String _clase) {
        int ejecucion = -1;

        if (_idNoLectivo != null && !_idNoLectivo.equals("")) { // Parámetro correcto.
            String sql = "UPDATE DIASNOLECTIVOS"
                    + " SET DIASNOLECTIVOS.CLASE=?"
                    + " WHERE DIASNOLECTIVOS.ID=?";

            ejecucion = sqlEjecutaParametros(sql, _clase, _idNoLectivo);
        }
    }

    public void borrarDiaNoLectivo(final String _idNoLectivo) {
        int ejecucion = -1;

        if (_idNoLectivo != null && !_idNoLectivo.equals("")) { // Parámetro correcto.
            String sql = "DELETE FROM DIASNOLECTIVOS WHERE ID=?";

            ejecucion = sqlEjecutaParametros(sql, _idNoLectivo);

        }
    }

    /**
     * Returns the new row's id. It is null when the date or description is missing or the insert
     * fails.
     */
    public String insertarDiaNoLectivo(final Calendar _fecha, final String _idClase, final String _descripcion) {
        String id = null;

        if (_fecha != null && _descripcion != null) { // Parámetro correcto.
            // La clase y la descripción se pasan como parámetros de la sentencia SQL.
            String sql = "INSERT INTO DIASNOLECTIVOS (CLASE,FECHA,DESCRIPCION)"
                    + " VALUES ("
                    + "?"
                    + ",'" + Fecha.bbddSoloDia(_fecha) + "',?)";

            id = sqlInsertarIdParametros("DIASNOLECTIVOS", sql, _idClase, _descripcion);
        }

        return id;
    }

    /**
     * Returns the days with no class, which apply to every class, plus those of the given class.
     * With a null id only the former are returned. Rows are sorted by date.
     */
    public Vector<Vector<String>> consultarDiasNoLectivosDiaCompletoYClase(final String _idClase) {
        String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA), DESCRIPCION"
                + " FROM DIASNOLECTIVOS"
                + " WHERE CLASE IS NULL"
                + (_idClase != null ? " OR CLASE=?" : "")
                + " ORDER BY FECHA ASC";

        // Without a class id the statement has no placeholder, so the empty array keeps the count
        // of values at zero.
        Vector<Vector<String>> tabla = sqlConsultaParametros(sql,
                _idClase != null ? new String[] { _idClase } : new String[0]);

        return tabla;
    }

    /**
     * With a null id, every day tied to some class is returned. Days with no class are never
     * included.
     */
    public Vector<Vector<String>> consultarDiasNoLectivosClase(final String _idClase) {
        String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA), DESCRIPCION"
                + " FROM DIASNOLECTIVOS"
                + " WHERE "
                + (_idClase != null ? "CLASE=?" : "CLASE IS NOT NULL")
                + " ORDER BY FECHA ASC";

        Vector<Vector<String>> tabla = sqlConsultaParametros(sql,
                _idClase != null ? new String[] { _idClase } : new String[0]);

        return tabla;
    }

    public Vector<Vector<String>> consultarDiasNoLectivos() {
        String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA), DESCRIPCION"
                + " FROM DIASNOLECTIVOS"
                + " ORDER BY FECHA ASC;";

        Vector<Vector<String>> tabla = sqlConsulta(sql);

        return tabla;
    }

    /***************************************************************
     * Brief: Métodos de impresión de registro de tablas.
     ***************************************************************/

    /* Imprime una tabla: Vector de registros con cada campo Vector de String */
    public static void imprimir(final Vector<Vector<String>> _datos) {
        String s = null;

        if (_datos != null) {
            if (_datos.size() > 0) {
                // Each row is sent as its own notification. A null table prints "Nulo" and an
                // empty one "Vacio". Example: a row of "a" and "b" at index 0 appears as 0:[
                // (0)="a" | (1)="b" ].
                for (int i = 0; i < _datos.size(); i++) {
                    s = i + ":[ ";

                    for (int j = 0; j < _datos.get(i).size(); j++) {
                        s += "(" + j + ")=" + "\"" + _datos.get(i).get(j) + "\""
                                + (j < _datos.get(i).size() - 1 ? " | " : " ");
                    }

                    PCuaderno.MiPCuaderno.notificar(s + "]");
                }
            } else {
                PCuaderno.MiPCuaderno.notificar("Vacio");
            }
        } else {
            PCuaderno.MiPCuaderno.notificar("Nulo");
        }
    }

    /* imprimirRegistro Vector de campos String */
    public static void imprimirRegistro(final Vector<String> _datos) {
        String s = null;

        if (_datos != null) {
            if (_datos.size() > 0) {
                s = "[ ";

                // Same format without the row index. A null field prints as "null" inside the
                // quotes.
                for (int j = 0; j < _datos.size(); j++) {
                    s += "(" + j + ")=" + "\"" + _datos.get(j) + "\""
                            + (j < _datos.size() - 1 ? " | " : " ");
                }

                PCuaderno.MiPCuaderno.notificar(s + "]");
            } else {
                PCuaderno.MiPCuaderno.notificar("Vacio");
            }
        } else {
            PCuaderno.MiPCuaderno.notificar("Nulo");
        }
    }

    /* imprimirRegistroNumero Vector de campos Numero */
    public static void imprimirRegistroNumero(final Vector<Integer> _datos) {
        String s = null;

        if (_datos != null) {
            if (_datos.size() > 0) {
                s = "[ ";

                // Numbers are printed without quotes, for example [ (0)=3 | (1)=7 ].
                for (int j = 0; j < _datos.size(); j++) {
                    s += "(" + j + ")=" + _datos.get(j)
                            + (j < _datos.size() - 1 ? " | " : " ");
                }

                PCuaderno.MiPCuaderno.notificar(s + "]");
            } else {
                PCuaderno.MiPCuaderno.notificar("Vacio");
            }
        } else {
            PCuaderno.MiPCuaderno.notificar("Nulo");
        }
    }

    /***************************************************************
     * Brief: Métodos de acceso a la base de datos.
     ***************************************************************/
    /* Obtener Tabla de registros con registros Vector de String. */
    public Vector<Vector<String>> sqlConsulta(final String _consultaSQL) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        Statement sentencia = null;
        ResultSet resultado = null;

        Vector<Vector<String>> salida = new Vector<Vector<String>>(); /*
                                                                         * Salida conteniendo los registros que la
                                                                         * sentencia devuelve
                                                                         */
        Vector<String> fila = null;

        // The connection is opened on first use and opened again after it has been closed. That is
        // why every access method repeats this check.
        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            try {
                sentencia = conexion.createStatement();

                // The write methods leave auto-commit off; sqlEjecuta turns it off only through
                // SQL. Reads therefore switch it back on before querying.
                conexion.setAutoCommit(true);
                resultado = sentencia.executeQuery(_consultaSQL);

                while (resultado.next()) {
                    fila = new Vector<String>();

                    for (int i = 1; i <= resultado.getMetaData().getColumnCount(); i++) {
                        fila.addElement(resultado.getString(i));
                    }

                    salida.add(fila);
                    fila = null;
                }
            } catch (SQLException e) {
                System.out.println("this.consultaSQL Error sql: " + _consultaSQL);
                e.printStackTrace();
            }
        }

        // The result is never null. On a failed open or a failed query the table is empty, so
        // callers cannot tell an error from no rows.
        return salida;
    }

    /* Consulta sql que devuelve una sola columna la devuelve como un vector de
     * String. */
    public Vector<String> sqlConsulta1Columna(final String _consulta1ColumnaSQL) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        Statement sentencia = null;
        ResultSet resultado = null;
        Vector<String> salida = new Vector<String>(); /* Salida con los valores a devolver. */

        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            try {
                sentencia = conexion.createStatement();

                conexion.setAutoCommit(true);
                resultado = sentencia.executeQuery(_consulta1ColumnaSQL);

                while (resultado.next()) {
                    salida.addElement(resultado.getString(1));
                }

            } catch (SQLException e) {
                System.out.println("this.consulta1ColumnaSQL Error sql: " + _consulta1ColumnaSQL);
                e.printStackTrace();
            }
        }

        return salida;
    }

    /* Función para conectar la base de datos. */
    public boolean conexionAbrir() {
        boolean resultado = false;

        // Cleared first, so a failed open leaves null and every access method then skips its work.
        conexion = null;

        try {
            conexion = DriverManager.getConnection(cadenaConexion);
            resultado = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /* Función para desconectar la base de datos. */
    public boolean conexionCerrar() {
        boolean resultado = false;

        if (conexion != null) {
            try {
                conexion.setAutoCommit(true);
                Statement sentencia = conexion.createStatement();
                // SHUTDOWN stops the database engine before the JDBC close. A failure here is only
                // logged, and the close is still tried. The method returns true only when the
                // close succeeds.
                sentencia.execute("SHUTDOWN;");
            } catch (SQLException e) {
                System.out.println("this.cerrarConexion Error stop database.");
                e.printStackTrace();
            }

            try {
                conexion.close();
                conexion = null;
                resultado = true;
            } catch (SQLException e) {
                System.out.println("this.cerrarConexion - Can't close database.");
                e.printStackTrace();
            }
        }

        return resultado;
    }

    /* Insertar registro en bd con devolución del Id insertado. */
    public String sqlInsertarId(final String _tabla, final String _insertarSQL) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        String idUltimo = null;

        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            Statement sentencia = null;
            ResultSet resultado = null;

            try {
                conexion.setAutoCommit(false);
                sentencia = conexion.createStatement();
                sentencia.execute("SET AUTOCOMMIT FALSE;");

                // The write lock is held until the commit below. This keeps other inserts into the
                // table out between this insert and IDENTITY(), so the value read next belongs to
                // this insert.
                sentencia.execute("LOCK TABLE " + _tabla + " WRITE;");
                sentencia.execute(_insertarSQL);

                resultado = sentencia.executeQuery("CALL IDENTITY();");

                // The id stays null if IDENTITY() returns no row.
                if (resultado.next()) {
                    idUltimo = resultado.getString(1);
                }

                // The commit is sent both as SQL and through JDBC. Auto-commit is then restored so
                // later reads run outside a transaction.
                sentencia.execute("COMMIT;SET AUTOCOMMIT TRUE;");
                conexion.commit();
                conexion.setAutoCommit(true);
            } catch (SQLException e) {

                try {
                    sentencia.execute("ROLLBACK;");
                    conexion.setAutoCommit(true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                System.out.println("this.insertarIdSQL Error SQL:" + _insertarSQL);
                e.printStackTrace();
            }
        }

        return idUltimo;
    }

    public int sqlEjecuta(final String _ejecutarSQL) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        int cambios = 0; /* Número de sentencias separadas por ';'. */

        if (_ejecutarSQL != null) {
            if (!_ejecutarSQL.equals("")) {
                if (conexion == null) {
                    conexionAbrir();
                }

                if (conexion != null) {
                    Statement sentencia = null;

                    try {
                        sentencia = conexion.createStatement();
                        sentencia.execute("SET AUTOCOMMIT FALSE;");
                        // Writes are flushed at commit rather than after a delay.
                        sentencia.execute("SET WRITE_DELAY 0;");

                        // Every ';' ends a statement, and each piece runs on its own with ';'
                        // added back. A ';' inside a quoted value would cut that value in two.
                        // Example: "UPDATE A SET X=1;DELETE FROM B" gives two pieces and a count
                        // of 2. A trailing ';' adds no empty piece, because split drops trailing
                        // empty strings.
                        String[] sentencias = _ejecutarSQL.split(";");
                        cambios = sentencias.length;

                        for (int i = 0; i < cambios; i++) {
                            sentencia.executeUpdate(sentencias[i] + ";");
                        }

                        conexion.commit();

                        sentencia.execute("COMMIT;");

                        // The count returned is of statements run, not of rows changed.
                        return cambios;

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                System.out.println("this.ejecutaSQL - Sentence sql empty.");
            }
        }

        return cambios;
    }

    /* Asigna los parámetros de una sentencia preparada. */
    private static void asignarParametros(final PreparedStatement _sentencia, final String[] _parametros)
            throws SQLException {
        // JDBC indexes start at 1, so the value at i fills the (i+1)-th '?'. Every value is bound
        // as a string, and the array length must equal the number of placeholders.
        for (int i = 0; i < _parametros.length; i++) {
            _sentencia.setString(i + 1, _parametros[i]);
        }
    }

    /* Consulta con parámetros que devuelve la tabla de registros. */
    private Vector<Vector<String>> sqlConsultaParametros(final String _consultaSQL, final String... _parametros) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        Vector<Vector<String>> salida = new Vector<Vector<String>>();

        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            try {
                PreparedStatement sentencia = conexion.prepareStatement(_consultaSQL);
                asignarParametros(sentencia, _parametros);

                conexion.setAutoCommit(true);
                ResultSet resultado = sentencia.executeQuery();

                while (resultado.next()) {
                    Vector<String> fila = new Vector<String>();

                    for (int i = 1; i <= resultado.getMetaData().getColumnCount(); i++) {
                        fila.addElement(resultado.getString(i));
                    }

                    salida.add(fila);
                }
            } catch (SQLException e) {
                System.out.println("this.consultaSQL Error sql: " + _consultaSQL);
                e.printStackTrace();
            }
        }

        return salida;
    }

    /* Ejecuta una sentencia con parámetros. */
    private int sqlEjecutaParametros(final String _ejecutarSQL, final String... _parametros) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        int cambios = 0;

        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            try {
                Statement sentencia = conexion.createStatement();
                sentencia.execute("SET AUTOCOMMIT FALSE;");
                // Writes are flushed at commit rather than after a delay.
                sentencia.execute("SET WRITE_DELAY 0;");

                PreparedStatement actualizacion = conexion.prepareStatement(_ejecutarSQL);
                asignarParametros(actualizacion, _parametros);
                actualizacion.executeUpdate();
                // 1 means the statement ran, whatever the number of rows it touched. 0 means it
                // failed or no connection could be opened.
                cambios = 1;

                conexion.commit();

                sentencia.execute("COMMIT;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return cambios;
    }

    /* Insertar registro con parámetros y devolución del Id insertado. */
    private String sqlInsertarIdParametros(final String _tabla, final String _insertarSQL, final String... _parametros) {
        PCuaderno.MiPCuaderno.resetTimerCloseBBDD(); // Rearmando el contador de cierre de la base de datos SQL por inactividad.

        String idUltimo = null;

        if (conexion == null) {
            conexionAbrir();
        }

        if (conexion != null) {
            Statement sentencia = null;
            ResultSet resultado = null;

            try {
                conexion.setAutoCommit(false);
                sentencia = conexion.createStatement();
                sentencia.execute("SET AUTOCOMMIT FALSE;");

                // Same lock, insert and IDENTITY() sequence as in sqlInsertarId. Only the insert
                // takes the bound values.
                sentencia.execute("LOCK TABLE " + _tabla + " WRITE;");
                PreparedStatement insercion = conexion.prepareStatement(_insertarSQL);
                asignarParametros(insercion, _parametros);
                insercion.executeUpdate();

                resultado = sentencia.executeQuery("CALL IDENTITY();");

                if (resultado.next()) {
                    idUltimo = resultado.getString(1);
                }

                sentencia.execute("COMMIT;SET AUTOCOMMIT TRUE;");
                conexion.commit();
                conexion.setAutoCommit(true);
            } catch (SQLException e) {

                try {
                    sentencia.execute("ROLLBACK;");
                    conexion.setAutoCommit(true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                System.out.println("this.insertarIdSQL Error SQL:" + _insertarSQL);
                e.printStackTrace();
            }
        }

        return idUltimo;
    }

    private String cadenaConexion = null;
    private Connection conexion = null;
}
