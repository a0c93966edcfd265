import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

/**
 * Keeps the paths of the database's files and rebuilds, empties or imports into the database.
 */
public class BBDD {
	/**
	 * The LOG, LCK, SCRIPT and PROPERTIES files are always deleted together before the database is
	 * created again.
	 */
	public String archivo;
    public String archivoLCK;
    public String archivoLOG;
    public String archivoSCRIPT;
    public String archivoPROPERTIES;
    public String archivoDUMP;
    
	//==============================================================
    // BBDD.bbddModificarClave:
    // Copia todo el contenido de la BBDD a un archivo. Cierra la
    // conex. Elimina BBDD actual y crea BBDD nueva usando los parám.
    // de acceso recibidos. Ejecuta todos los INSERT del archivo.
    // Elimina archivos auxiliares. Devuelve el resultado.
	//==============================================================
    public boolean bbddModificarClave(String acceso)
    {
    	boolean resultado = false;
    	
    	// A null or empty access string returns false and leaves the database untouched.
    	if ((acceso != null) && (! acceso.equals("")))
    	{
    		this.bbddBackupHacer(); // Hacer un Backup por si acaso...
    		
    		// The SCRIPT statement writes the whole database as SQL statements to archivoDUMP.
    		// This must run before the connection is closed, because the INSERT lines are read
    		// back from that file once the new database exists.
    		this.sqlEjecuta("SCRIPT '" + this.archivoDUMP + "';");
    		
    		// The connection is closed before its files are deleted. The files are deleted before
    		// the new access string is set, so bbddCrear starts from an empty database.
    		this.conexionCerrar();
    		BBDD.archivoBorra(this.archivoLOG);
    		BBDD.archivoBorra(this.archivoLCK);
    		BBDD.archivoBorra(this.archivoSCRIPT);
    		BBDD.archivoBorra(this.archivoPROPERTIES);
    		
            this.conexionFijaCadena(acceso);
            
            if (this.conexionDriverComprobar())
            {
        		acceso = null;
        		this.bbddCrear(); // Preparar BBDD (creada la conexión)
        		
        		//Comienza la lectura del archivo y aplicar éste
        		int ejecucion = 0;
				File archivo = new File(this.archivoDUMP);
				FileReader fr = null;
				try {
					fr = new FileReader(archivo);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				BufferedReader br = new BufferedReader(fr);
				String linea = null;
				Vector<String> sql = new Vector<String>();
				// Lines are counted from 1.
				int nlinea = 1; // Línea del archivo
				do{
					try {
						linea = br.readLine(); // Leemos línea a línea el archivo
						// Aplicamos los INSERT que crea el archivo
						if ((linea != null) && (linea.matches("^INSERT.*")) && (! linea.matches(".* BLOCKS .*"))
								&& (! linea.matches(".* TIPOS_EVENTO .*")))
						{
							sql.add(this.textoQuitaEscapes(linea) + ";");
						}
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					
					nlinea++;

				} while (linea != null); 
				
				// Comienza la ejecución de los INSERT una vez leídos del archivo dump
        		if (! sql.equals(""))
        			ejecucion = this.sqlEjecutaVarias(sql);
				
				// The result is true once the new connection passes the driver check. The count
				// returned by sqlEjecutaVarias does not affect it.
				resultado = true;
            }
            
            // The dump is deleted even when the driver check fails.
            BBDD.archivoBorra(this.archivoDUMP);
    	}
    	return resultado;
    }
    
    //===============================================================
    // BBDD.bbddLimpia:
    // Elimina todos los archivos de la BBDD y la vuelve a crear,
    // conservando solo el profesor propio, que se inserta de nuevo
    // y se hace usuario.
    //===============================================================    
    public void bbddLimpia()
    {
    	String id = null;
		
		// Guardar primero el profesor propio antes de eliminar la BBDD
		Vector<Vector<String>> tabla = this.consultarProfesor(this.consultarIdPropio());
		
		this.conexionCerrar();
		
		BBDD.archivoBorra(this.archivoLOG);
		BBDD.archivoBorra(this.archivoLCK);
		BBDD.archivoBorra(this.archivoSCRIPT);
		BBDD.archivoBorra(this.archivoPROPERTIES);
		
		this.bbddCrear();
		
		// Insertar este profesor y hacerlo usuario
		if ((tabla != null) && (tabla.size() > 0))
		{
			// The teacher is inserted again with columns 1 to 3 of the saved row. The new id comes
			// from insertarProfesor and is the one made a user.
			id = this.insertarProfesor(tabla.get(0).get(1),tabla.get(0).get(2),tabla.get(0).get(3));
			if ((id != null) && (! id.equals("")))
				this.insertarUsuario(id);
		}
    }
    
    //============================================================
    // BBDD.bbddBorrarTemporal:
    // Cierra la BBDD temporal, borra sus archivos y pone la BBDD
    // temporal a null.
    //============================================================
    public static void bbddBorrarTemporal()
    {
    	// The null check allows this to be called when the temporary database's connection is
    	// already closed.
    	if (PCuaderno.MiPCuaderno.bbdd_temporal.conexion != null)
    		PCuaderno.MiPCuaderno.bbdd_temporal.conexionCerrar();
    	// The temporary database's files are named after the title with the suffix _Temporal.
    	BBDD.archivoBorra(PCuaderno.MiPCuaderno.titulo + "_Temporal");
    	
		// After this, bbdd_temporal must be created again before use.
		PCuaderno.MiPCuaderno.bbdd_temporal = null;
    }
    
    //=============================================================
    // BBDD.bbddImportarNoLectivos:
    // Importa días no lectivos de importada a receptora colocándo-
    // los en el rango de fechas de la receptora.
    //=============================================================
    public static void bbddImportarNoLectivos(BBDD receptora, BBDD importada)
    {
    	if ((receptora != null) && (importada != null))
    	{
    		String sql = "SELECT * FROM CONFIGURACION;";
    		Vector<Vector<String>> confi = receptora.sqlConsulta(sql);
    		// Without a configuration row in either database, nothing is imported.
    		if (confi.size() > 0)
    		{
        		Integer MesIniRecep = Integer.valueOf(confi.get(0).get(1));
        		Integer AnnoIniRecep = Integer.valueOf(confi.get(0).get(3));
        		confi = null;
        		
        		Calendar inicioRec = Calendar.getInstance();
        		inicioRec.set(Calendar.YEAR,AnnoIniRecep.intValue());
        		// Calendar.MONTH counts from 0, so the month stored in CONFIGURACION is used as 0
        		// for January.
        		inicioRec.set(Calendar.MONTH,MesIniRecep.intValue());
        		inicioRec.set(Calendar.DAY_OF_MONTH,1);
        		inicioRec = Fecha.fechaHoraCero(inicioRec);
        		
        		sql = "SELECT * FROM CONFIGURACION;";
        		confi = importada.sqlConsulta(sql);
        		if (confi.size() > 0)
        		{

        			Integer MesIniImpor = Integer.valueOf(confi.get(0).get(1));
        			// Column 1 is the start month, column 2 the number of months and column 3 the
        			// start year.
        			Integer MesesImpor = Integer.valueOf(confi.get(0).get(2));
        			Integer AnnoIniImpor = Integer.valueOf(confi.get(0).get(3));
        			confi = null;
        			
        			Calendar inicioImp = Calendar.getInstance();
        			inicioImp.set(Calendar.YEAR,AnnoIniImpor.intValue());
        			inicioImp.set(Calendar.MONTH,MesIniImpor.intValue());
        			inicioImp.set(Calendar.DAY_OF_MONTH,1);
        			inicioImp = Fecha.fechaHoraCero(inicioImp);
        			
        			Calendar finImp = Calendar.getInstance();
        			finImp.set(Calendar.YEAR,AnnoIniImpor.intValue());
        			finImp.set(Calendar.MONTH,MesIniImpor.intValue());
        			finImp.set(Calendar.DAY_OF_MONTH,1);
        			finImp = Fecha.fechaHoraCero(finImp);
        			finImp.add(Calendar.MONTH,MesesImpor.intValue() + 1);
        			finImp.add(Calendar.MINUTE,-1);
        			
        			// The shift is the gap in milliseconds between the two course starts, and
        			// every imported date moves by it. For example, an import starting 1 September
        			// 2020 and a receptora starting 1 September 2021 gives 365 days, so 12 October
        			// 2020 becomes 12 October 2021. Because the gap is fixed, a date with a
        			// February 29 or a daylight-saving change between it and the start can land a
        			// day or an hour off.
        			Long desplazo = inicioRec.getTimeInMillis() - inicioImp.getTimeInMillis();
        			
        			Vector<Vector<String>> noLectivos = importada.consultarDiasNoLectivos();
        			for (int i=0; i < noLectivos.size(); i++)
        			{
        				// Columns 2 to 4 give the date and column 5 the description.
        				Calendar fecha = Fecha.fecha(noLectivos.get(i).get(2),noLectivos.get(i).get(3),noLectivos.get(i).get(4));
        				fecha.setTimeInMillis(desplazo + fecha.getTimeInMillis());
        				
        				// A null class id in column 1 means the day applies to no particular
        				// class, so it is inserted without one.
        				if (noLectivos.get(i).get(1) != null)
        				{
            				String idClaseImpor = noLectivos.get(i).get(1);
            				Vector<Vector<String>> clasesI = importada.consultarClase(null,idClaseImpor);
            				
            				Vector<Vector<String>> ensenanzasR = receptora.consultarEnsenanza(null);
            				String idEnsenanzaRecep = null;
            				String idTituloRecep = null;
            				String idNivelRecep = null;
            				String idClaseRecep = null;
            				
            				// The imported class is matched in receptora by name, step by step:
            				// enseñanza from column 4, título from column 3, nivel from column 1
            				// and clase from column 2. Names are compared ignoring case, and the
            				// first match wins. If any step finds nothing, the day is not
            				// inserted.
            				for (int j=0; j < ensenanzasR.size(); j++)
            					if (ensenanzasR.get(j).get(1).equalsIgnoreCase(clasesI.get(0).get(4)))
            					{
            						idEnsenanzaRecep = ensenanzasR.get(j).get(0);
            						break;
            					}
            				ensenanzasR = null;
            				
            				if (idEnsenanzaRecep != null)
            				{
                				Vector<Vector<String>> titulosR = receptora.consultarTitulo(idEnsenanzaRecep,null);
                				for (int j=0; j < titulosR.size(); j++)
                					if (titulosR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(3)))
                					{
                						idTituloRecep = titulosR.get(j).get(0);
                						break;
                					}
            				}
            				
            				if (idTituloRecep != null)
            				{
                				Vector<Vector<String>> nivelesR = receptora.consultarNivel(idTituloRecep,null);
                				for (int j=0; j < nivelesR.size(); j++)
                					if (nivelesR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(1)))
                					{
                						idNivelRecep = nivelesR.get(j).get(0);
                						break;
                					}
            				}
            				
            				if (idNivelRecep != null)
            				{
                				Vector<Vector<String>> clasesR = receptora.consultarClase(idNivelRecep,null);
                				for (int j=0; j < clasesR.size(); j++)
                					if (clasesR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(2)))
                					{
                						idClaseRecep = clasesR.get(j).get(0);
                						break;
                					}
            				}
            				
            				if (idClaseRecep != null)
            					receptora.insertarDiaNoLectivo(fecha,idClaseRecep,noLectivos.get(i).get(5));
        				}
        				else
        					receptora.insertarDiaNoLectivo(fecha,null,noLectivos.get(i).get(5));
        			}
        		}
    		}
    	}
    }
    
    //=============================================================
    // BBDD.bbddImportarEventos:
    // Importa los eventos (salvo los de tipo 4) de importada a
    // receptora, desplazando su fecha al rango de fechas de la
    // receptora, y copia los campos específicos de cada tipo.
    //=============================================================
    public static void bbddImportarEventos(BBDD receptora, BBDD importada)
    {
    	if ((receptora != null) && (importada != null))
    	{
    		String sql = "SELECT * FROM CONFIGURACION;";
    		Vector<Vector<String>> confi = receptora.sqlConsulta(sql);
    		if (confi.size() > 0)
    		{
        		Integer MesIniRecep = Integer.valueOf(confi.get(0).get(1));
        		Integer AnnoIniRecep = Integer.valueOf(confi.get(0).get(3));
        		confi = null;
        		
        		Calendar inicioRec = Calendar.getInstance();
        		inicioRec.set(Calendar.YEAR,AnnoIniRecep.intValue());
        		inicioRec.set(Calendar.MONTH,MesIniRecep.intValue());
        		inicioRec.set(Calendar.DAY_OF_MONTH,1);
        		inicioRec = Fecha.fechaHoraCero(inicioRec);
        		
        		sql = "SELECT * FROM CONFIGURACION;";
        		confi = importada.sqlConsulta(sql);
        		if (confi.size() > 0)
        		{

        			Integer MesIniImpor = Integer.valueOf(confi.get(0).get(1));
        			Integer MesesImpor = Integer.valueOf(confi.get(0).get(2));
        			Integer AnnoIniImpor = Integer.valueOf(confi.get(0).get(3));
        			confi = null;
        			
        			Calendar inicioImp = Calendar.getInstance();
        			inicioImp.set(Calendar.YEAR,AnnoIniImpor.intValue());
        			inicioImp.set(Calendar.MONTH,MesIniImpor.intValue());
        			inicioImp.set(Calendar.DAY_OF_MONTH,1);
        			inicioImp = Fecha.fechaHoraCero(inicioImp);
        			
        			Calendar finImp = Calendar.getInstance();
        			finImp.set(Calendar.YEAR,AnnoIniImpor.intValue());
        			finImp.set(Calendar.MONTH,MesIniImpor.intValue());
        			finImp.set(Calendar.DAY_OF_MONTH,1);
        			finImp = Fecha.fechaHoraCero(finImp);
        			finImp.add(Calendar.MONTH,MesesImpor.intValue() + 1);
        			finImp.add(Calendar.MINUTE,-1);
        			
        			Long desplazo = inicioRec.getTimeInMillis() - inicioImp.getTimeInMillis();
        			
        			Vector<Vector<String>> eventos = importada.consultarEvento(null);
        			for (int i=0; i < eventos.size(); i++)
        			{
        				// The SQL is reset for each event, so types 5 and unlisted types run no
        				// UPDATE.
        				sql = "";
        				// Column 9 holds the type id. A non-numeric value throws
        				// NumberFormatException.
        				int idTipo = Integer.valueOf(eventos.get(i).get(9));
        				// Events of type 4 are not imported.
        				if (idTipo != 4)
        				{
            				Calendar fecha = Fecha.fechaHora(eventos.get(i).get(1),eventos.get(i).get(2),
        								eventos.get(i).get(3),eventos.get(i).get(4),eventos.get(i).get(5));
            				fecha.setTimeInMillis(desplazo + fecha.getTimeInMillis());

            				// Insertar evento
            				String idEventoR = receptora.insertarEvento(idTipo,fecha,eventos.get(i).get(6),eventos.get(i).get(7),eventos.get(i).get(8)); 				
            				
            				Vector<Vector<String>> eventoTipo = importada.consultarEventoTipoDatos(eventos.get(i).get(0),idTipo);
    				
            				// Campos específicos
            				if (idTipo == 2) // Claustros
            					sql = "UPDATE CLAUSTROS SET ORDINARIO=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID=" + idEventoR + ";";
            				else if (idTipo == 1) // Evaluaciones
            				{
                				String idClaseImpor = eventoTipo.get(0).get(2);
                				Vector<Vector<String>> clasesI = importada.consultarClase(null,idClaseImpor);
                				
                				Vector<Vector<String>> ensenanzasR = receptora.consultarEnsenanza(null);
                				String idEnsenanzaRecep = null;
                				String idTituloRecep = null;
                				String idNivelRecep = null;
                				String idClaseRecep = null;
                				
                				for (int j=0; j < ensenanzasR.size(); j++)
                					if (ensenanzasR.get(j).get(1).equalsIgnoreCase(clasesI.get(0).get(4)))
                					{
                						idEnsenanzaRecep = ensenanzasR.get(j).get(0);
                						break;
                					}
                				ensenanzasR = null;
                				
                				if (idEnsenanzaRecep != null)
                				{
                    				Vector<Vector<String>> titulosR = receptora.consultarTitulo(idEnsenanzaRecep,null);
                    				for (int j=0; j < titulosR.size(); j++)
                    					if (titulosR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(3)))
                    					{
                    						idTituloRecep = titulosR.get(j).get(0);
                    						break;
                    					}
                				}
                				
                				if (idTituloRecep != null)
                				{
                    				Vector<Vector<String>> nivelesR = receptora.consultarNivel(idTituloRecep,null);
                    				for (int j=0; j < nivelesR.size(); j++)
                    					if (nivelesR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(1)))
                    					{
                    						idNivelRecep = nivelesR.get(j).get(0);
                    						break;
                    					}
                				}
                				
                				if (idNivelRecep != null)
                				{
                    				Vector<Vector<String>> clasesR = receptora.consultarClase(idNivelRecep,null);
                    				for (int j=0; j < clasesR.size(); j++)
                    					if (clasesR.get(j).get(2).equalsIgnoreCase(clasesI.get(0).get(2)))
                    					{
                    						idClaseRecep = clasesR.get(j).get(0);
                    						break;
                    					}
                				}
        	    				
                				// An evaluation whose class has no match in receptora is deleted
                				// right after being inserted.
                				if (idClaseRecep != null)
                				{
                    				// Quotes are doubled to keep the literal closed.
                    				// String.valueOf turns a null description into the text null,
                    				// unlike literalSql, which gives NULL.
                    				sql = "UPDATE EVALUACIONES SET DESCRIPCION='" + String.valueOf(eventoTipo.get(0).get(1)).replace("'", "''") + "' WHERE ID="
                    						+ idEventoR + ";";
                    				// Both UPDATEs go to sqlEjecuta as a single string.
                    				sql += "UPDATE EVALUACIONES SET CLASE=" + idClaseRecep + " WHERE ID=" + idEventoR + ";";

                				}
                				else
                					receptora.borrarEvento(idEventoR);
            				}
            				else if (idTipo == 3) // C_ESCOLARES
            					sql = "UPDATE C_ESCOLARES SET ORDINARIO=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID=" + idEventoR + ";";
            				else if (idTipo == 5) // Sin campos específicos
            				{}
            				else if (idTipo == 6) // Otros eventos
            					sql = "UPDATE OTROS_EVENTOS SET DESCRIPCION='" + String.valueOf(eventoTipo.get(0).get(1)).replace("'", "''") + "' WHERE ID=" + idEventoR + ";";
            				
            				if (! sql.equals(""))
            					receptora.sqlEjecuta(sql);
        				}
        			}
        		}
    		}
    	}
    }
    
    //=============================================================
    // BBDD.literalSql:
    // Devuelve el valor como literal SQL entre comillas, o NULL.
    //=============================================================
    private static String literalSql(String valor)
    {
    	if (valor == null)
    		return "NULL";
    	// A null value gives unquoted NULL. Quotes are doubled, so it's becomes 'it''s'.
    	return "'" + valor.replace("'", "''") + "'";
    }
}
