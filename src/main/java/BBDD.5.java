import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class BBDD {
	
	/**
	 * directorio de la BBDD
	 */
	public String dirBBDD;
	public String archivo;
	public String archivoLCK;
	public String archivoLOG;
	public String archivoSCRIPT;
	public String archivoPROPERTIES;
	
	public boolean bbddBackupRestaurar(String nomArchivo) {
		boolean bien = true;
		if (nomArchivo != null) {
			// borrar log y lck
			archivoBorra(archivoLOG);
			archivoBorra(archivoLCK);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(nomArchivo);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
		    BufferedOutputStream destino = null;
		    try {
		    	ZipEntry entry;
		    	while((entry = zis.getNextEntry()) != null) {
		        	System.out.println("Extract: " + entry + " (" + nomArchivo + ")");
		        	// chequear si es una copia de seguridad, .properties y .script
		        	if (entry.getName().matches(".*bbdd.hsqldb.properties") || entry.getName().matches(".*bbdd.hsqldb.script")) {
		        		int cuenta;
		        		byte[] datos = new byte[2048];
		        		// cambiar el nombre con el título del cuaderno
		        		String nomDestino = entry.getName();
		        		nomDestino = nomDestino.replaceFirst("pCuaderno_bbdd", PCuaderno.MiPCuaderno.titulo + "_bbdd");
		        		File archivoDestino = new File(nomDestino);
		        		if (!dentroDeDirBBDD(archivoDestino)) {
		        			bien = false;
		        			System.out.println("File " + nomArchivo + " is not backup.");
		        			break;
		        		}
		        		System.out.println("Restoring " + nomDestino);
		        		FileOutputStream fos = new FileOutputStream(archivoDestino);
		        		destino = new BufferedOutputStream(fos, 2048);
		        		while((cuenta = zis.read(datos, 0, 2048)) != -1) {
		        			destino.write(datos, 0, cuenta);
		        		}
		        		destino.flush();
		        		destino.close();
		        	}
		        	else {
		        		bien = false;
		        		System.out.println("File " + nomArchivo + " is not backup.");
		        		break;
		        	}
		    	}
		    }
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
            try {
				zis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bien;
	}
	
	private boolean dentroDeDirBBDD(File archivo) throws IOException {
		String base = new File(dirBBDD == null ? "" : dirBBDD).getCanonicalPath();
		String ruta = archivo.getCanonicalPath();
		String prefijo = base.endsWith(File.separator) ? base : base + File.separator;
		return ruta.equals(base) || ruta.startsWith(prefijo);
	}
	
	public boolean bbddBackupHacer() {
		boolean bien = true;
		
		FileOutputStream fout = null;
		
		Calendar fecha = Calendar.getInstance();
		String nombreCopia = PCuaderno.MiPCuaderno.titulo + "_backup_" + Fecha.nomArchivoFecha(fecha) + ".zip";
		
		try {
			fout = new FileOutputStream(nombreCopia);
		} catch (FileNotFoundException e1) {
			bien = false;
			e1.printStackTrace();
		}
		ZipOutputStream archivoZIP = new ZipOutputStream(fout);
		
		// establecer el nivel de compresión
		archivoZIP.setLevel(9);
		
		// entradas de los archivos a comprimir
		ZipEntry zProperties = new ZipEntry(archivoPROPERTIES);
		FileInputStream aProperties = null;
		ZipEntry zScript = new ZipEntry(archivoSCRIPT);
		FileInputStream aScript = null;
		
		try {
			aProperties = new FileInputStream(archivoPROPERTIES);
			aScript = new FileInputStream(archivoSCRIPT);
		} catch (FileNotFoundException e1) {
			bien = false;
			e1.printStackTrace();
		}
		
		try {
			archivoZIP.putNextEntry(zProperties);
			int c = aProperties.read();
			while(c != -1) {
				archivoZIP.write(c);
				c = aProperties.read();
			}
			archivoZIP.putNextEntry(zScript);
			int c1 = aScript.read();
			while(c1 != -1) {
				archivoZIP.write(c1);
				c1 = aScript.read();
			}
		} catch (IOException x) {
			bien = false;
			x.printStackTrace();
		} finally {
			try {
				aProperties.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				aScript.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			archivoZIP.close();
		} catch (IOException e1) {
			bien = false;
			e1.printStackTrace();
		}
		return bien;
	}
	
	/**
	 * importar estudiantes
	 * @param nomArchivo nombre del archivo a importar
	 * @param idClase Id de la clase a la que se asignan estos estudiantes
	 * @param cabecera true: se omite la primera linea
	 *                 false:  todas las lineas se consideran
	 */
	public void importarEstudiantes(String nomArchivo, String idClase, boolean cabecera) {
		int ejecucion = 0;
		if (nomArchivo != null) {
			String sql = "";
			String linea = null;
			BufferedReader bf = null;
			InputStreamReader isr = null;
			try {
				isr = new InputStreamReader(new FileInputStream(nomArchivo), Charset.forName("ISO-8859-1"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bf = new BufferedReader(isr);
			int nlinea = 0;
			try {
				while ((linea = bf.readLine()) != null) {
					nlinea++;
					// si tiene cabecera, saltarla
					if (nlinea <= 1 && cabecera) continue;
					// limpiar comillas
					linea = linea.replace("\"", "");
					linea = linea.replace("'", "");
					// Apellidos,Nombre
					//     0       1
					String[] campos;
					campos = linea.split(",");
					if (campos.length < 2 || campos.length > 2) {
						System.out.println("Error: " + linea);
						System.out.println("Error al importar estudiante: linea con ningúna o más de una coma.");
						break;
					}
					else {
						campos[0] = campos[0].trim();
						campos[1] = campos[1].trim();
						sql = sql + "INSERT INTO ESTUDIANTES (CLASE,NOMBRE,APELLIDOS) VALUES ("
								+ idClase + ",'" + campos[1] + "','" + campos[0] + "');";
					}
				}
				// guardar en la BBDD
				ejecucion = sqlEjecuta(sql);
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * importar una programación desde un archivo de texto con niveles tabulados
	 * @param idMateria materia (se usa la materia de trabajo)
	 */
	public void importarProgramacion(String idMateria) {
		// pedir el archivo a importar
		FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
		fd.setText("Importar índice desde");
		fd.setFilterPath(dirBBDD + File.separatorChar);
		String[] filterExt = { "*.txt", "*.*" };
		fd.setFilterExtensions(filterExt);
		String nomArchivo = fd.open();
		
		// leer línea a línea y hacer las inserciones
		int nlinea = 0;
		if (nomArchivo != null) {
				File archivo = new File(nomArchivo);
				FileReader fr = null;
				try {
					fr = new FileReader(archivo);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				BufferedReader br = new BufferedReader(fr);
				String linea = null;
				nlinea = 1;
				int nivel = 0;
				int nivelAnterior = 0;
				Vector<String> idPadreNivel = new Vector<String>();	// padre de los nodos en el nivel n, si no tiene padre = "NULL"
				idPadreNivel.add("NULL");
				Vector<Integer> posSigEnNivel = new Vector<Integer>();	// posición del siguiente nodo en cada nivel
				posSigEnNivel.add(1);
				// el último nodo insertado o encontrado
				String idNodo = null;
				Vector<Vector<String>> nodosHijo = null;
				// buscar el último nodo de mayor posición de esta materia, descendiendo desde la raíz
				do {
					// buscar todos los hijos de este nodo
					nodosHijo = consultarProgramacionNodoHijos(idNodo, MateriaClase.getIdMateriaDeTrabajo());
					if (nodosHijo != null) {
						if (nodosHijo.size() > 0) {
							if (idNodo != null) {
								// descender, recoger el padre
								idPadreNivel.add(idNodo);
								// el ultimo del siguiente nivel a escribir
								posSigEnNivel.add(1);
							}
							posSigEnNivel.set(posSigEnNivel.size()-1, Integer.valueOf(nodosHijo.lastElement().get(2)));
							idNodo = nodosHijo.lastElement().get(0);
						}
						else nodosHijo = null;
					}
				} while (nodosHijo != null);
				// nivel del último nodo encontrado
				nivelAnterior = posSigEnNivel.size()-1;
				do {
					try {
						linea = br.readLine();
						// si acaba el archivo readLine devuelve null
						if (linea != null) {
							// contar tabulados antes del primer caracter
							nivel = 0;
							while (linea.charAt(nivel) == '\t') nivel++;
							// añadir en nivel, si menor, quitar, si mayor, añadir, si igual sumar uno al de mayor posición
							if (nivel == nivelAnterior+1) {
								// añadir nivel
								idPadreNivel.add(idNodo);
								// el ultimo del siguiente nivel a escribir
								posSigEnNivel.add(1);
							}
							else if (nivel != nivelAnterior) {
								if (nivel < nivelAnterior) {
									// quitar nivel
									for (int i=0; i<nivelAnterior-nivel; i++) {
										idPadreNivel.remove(idPadreNivel.size()-1);
										// el ultimo del siguiente nivel a escribir
										posSigEnNivel.remove(posSigEnNivel.size()-1);
									}
									// sumar uno en nivel
					        		Integer ultimo = posSigEnNivel.lastElement();
									posSigEnNivel.set(posSigEnNivel.size()-1, ultimo + 1);
								}
								else {
									String m = PCuaderno.MiPCuaderno.mensajes.getString("ErrImportStatements1") +
											" '" + nomArchivo + "' " +
											PCuaderno.MiPCuaderno.mensajes.getString("ErrImportStatements2") +
											" " + nlinea + ", " +
											PCuaderno.MiPCuaderno.mensajes.getString("ErrImportStatements3") +
											" " + nivelAnterior + ", " +
											PCuaderno.MiPCuaderno.mensajes.getString("ErrImportStatements4") +
											" " + nivel + ".";
									PCuaderno.MiPCuaderno.informacion(m);
									return;
								}
							}
							else {
								// sumar uno en nivel
				        		Integer ultimo = posSigEnNivel.lastElement();
								posSigEnNivel.set(posSigEnNivel.size()-1, ultimo + 1);
							}
							// enunciado sin tabulados
							String enunciado = linea.substring(nivel);
							// hasta 256 enunciado
							if (enunciado.length() > 256) {
								enunciado = enunciado.substring(0, 256);
							}
							// escapar comillas simples para SQL
							enunciado = enunciado.replace("'", "''");
							String sql = "INSERT INTO PROGRAMACION_NODO (PADRE,POSICION,MATERIA,ENUNCIADO,SUMARIO) VALUES (" +
							    (idPadreNivel.size() <= 0 ? "NULL" : idPadreNivel.get(idPadreNivel.size()-1)) + "," +
								posSigEnNivel.get(posSigEnNivel.size()-1) + "," +
								MateriaClase.getIdMateriaDeTrabajo() + ",'" +
								enunciado + "','');";
							// último id añadido
							idNodo = sqlInsertarId("PROGRAMACION_NODO", sql);
							nivelAnterior = nivel;
							nlinea++;
						}
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				} while (linea != null);
		}
	}

	public void borrarEvento(String idEvento) {
		int ejecucion = -1;
		if (idEvento != null && !idEvento.equals("")) {
			String sql = null;
			// leer qué tipo en EVENTOS y coger el id en su tabla según el tipo
			sql = "SELECT EVENTOS.TIPO FROM EVENTOS WHERE EVENTOS.ID=" + idEvento + ";";
			Vector<Vector<String>> respuesta = sqlConsulta(sql);
			if (respuesta != null) {
				if (Integer.parseInt(respuesta.get(0).get(0)) == 1)
					sql = "DELETE FROM EVALUACIONES WHERE EVALUACIONES.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 2)
					sql = "DELETE FROM CLAUSTROS WHERE CLAUSTROS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 3)
					sql = "DELETE FROM C_ESCOLARES WHERE C_ESCOLARES.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 4) {
					// borrar primero los estudiantes
					sql = "DELETE FROM ESTUDIANTES_CITATUTORES WHERE ESTUDIANTES_CITATUTORES.EVENTO_CITATUTORES=" + idEvento + ";";
					sqlEjecuta(sql);
					// y luego la cita
					sql = "DELETE FROM CITAS_TUTORES WHERE CITAS_TUTORES.ID=" + idEvento + ";";
				}
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 5)
					sql = "DELETE FROM ETCPS WHERE ETCPS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 6)
					sql = "DELETE FROM OTROS_EVENTOS WHERE OTROS_EVENTOS.ID=" + idEvento + ";";
			}
			sql = sql + "DELETE FROM EVENTOS WHERE EVENTOS.ID=" + idEvento + ";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * Borrar todos los estudiantes asignados de una cita y asignar los enviados
	 * @param idCita ID de la cita
	 * @param nuevos vector con los ID de estudiante
	 */
	public void modificarEstudiantesCitaTutor(String idCita, Vector<String> nuevos) {
		if(idCita == null || nuevos == null || idCita.equals("")) return;
		else {
			// borrar los anteriores
			borrarEstudiantesCitaTutores(idCita);
			// asignar los nuevos
			for (int i=0;i<nuevos.size();i++) {
				insertarEstudianteCitaTutores(idCita, nuevos.get(i));
			}
		}
	}

	/**
	 * insertar un nuevo estudiante en una clase.
	 * @param idClase identificador de la clase
	 * @param nombre nombre del estudiante
	 * @param apellidos apellidos del estudiante
	 * @return ID del estudiante insertado o null si error
	 */
	public String insertarEstudiante(String idClase, String nombre, String apellidos) {
		String id = null;
		if (idClase == null || nombre == null || apellidos == null || idClase.equals("") || nombre.equals("") || apellidos.equals("")) 
			return id;
		String sql = "INSERT INTO ESTUDIANTES (CLASE,NOMBRE,APELLIDOS) VALUES ("
		        + idClase + ",'" + nombre.replace("'", "''") + "','" + apellidos.replace("'", "''") + "');";
		id = sqlInsertarId("ESTUDIANTES", sql);
		return id;
	}

	/**
	 * borrar todos los estudiantes
	 */
	public void borrarEstudiantes() {
		int ejecucion = -1;

		// borrar las asignaciones de estudiantes a materias, evaluables y citas
		String sql = "DELETE FROM ESTUDIANTE_MATERIACLASE;" +
				" DELETE FROM EVALUACIONES_EVALUABLES;" +
				" DELETE FROM EE_ESTUDIANTES;" +
				" DELETE FROM ESTUDIANTES_CITATUTORES;";
		// borrar todos los eventos de Tutorías
		Vector<Vector<String>> citasTutores = sqlConsulta("SELECT ID FROM CITAS_TUTORES;");
		if (citasTutores != null && citasTutores.size() > 0) {
			for (int i=0; i<citasTutores.size(); i++) {
				sql = sql + "DELETE FROM CITAS_TUTORES;";
				sql = sql + "DELETE FROM EVENTOS WHERE EVENTOS.ID=" + citasTutores.get(i).get(0) + ";";
			}
		}
		// borrar
		ejecucion = sqlEjecuta(sql);
	}

	/**
	 * borrar todos los datos de un estudiante
	 * @param idEstudiante identificador del estudiante
	 */
	public void borrarEstudiante(String idEstudiante) {
		int ejecucion = -1;
		Vector<Vector<String>> citasTutores = null;
		Vector<Vector<String>> evalEvaluable = null;
		if(idEstudiante == null || idEstudiante.equals("")) return;
		else {
			String sql = "";
			// borrar el estudiante de las citas con tutores
			sql = sql + "DELETE FROM ESTUDIANTES_CITATUTORES WHERE ESTUDIANTES_CITATUTORES.ESTUDIANTE=" + idEstudiante + ";";
			// las citas con tutores con este estudiante
			citasTutores = sqlConsulta("SELECT EVENTO_CITATUTORES FROM ESTUDIANTES_CITATUTORES"
					+ " WHERE ESTUDIANTES_CITATUTORES.ESTUDIANTE=" + idEstudiante + ";");
			// si tiene citas
			if (citasTutores != null && citasTutores.size() > 0) {
				for (int i=0; i<citasTutores.size(); i++) {
					// si la cita solo tiene este estudiante, borrarla
					Vector<Vector<String>> citas = consultarEstudiantesCitaTutores(citasTutores.get(i).get(0));
					if (citas != null && citas.size() == 1) {
						sql = sql + "DELETE FROM CITAS_TUTORES WHERE CITAS_TUTORES.ID=" + citasTutores.get(i).get(0) + ";";
						sql = sql + "DELETE FROM EVENTOS WHERE EVENTOS.ID=" + citasTutores.get(i).get(0) + ";";
					}
				}
			}
			// borrar los EE, ¡¡a veces es un grupo!!
			evalEvaluable = sqlConsulta("SELECT EVALUACIONES_EVALUABLES.ID,EVALUACIONES_EVALUABLES.GRUPO FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES"
					+ " WHERE EVALUACIONES_EVALUABLES.ID=EE_ESTUDIANTES.E_EVALUABLE"
					+ " AND EE_ESTUDIANTES.ESTUDIANTE=" + idEstudiante + ";");
			// y sus referencias
			sql = sql + "DELETE FROM EE_ESTUDIANTES WHERE EE_ESTUDIANTES.ESTUDIANTE=" + idEstudiante + ";";
			if (evalEvaluable != null && evalEvaluable.size() > 0) {
				for (int i=0; i<evalEvaluable.size(); i++) {
					if (evalEvaluable.get(i).get(1).equals("")) {
						sql = sql + "DELETE FROM EVALUACIONES_EVALUABLES WHERE EVALUACIONES_EVALUABLES.ID=" + evalEvaluable.get(i).get(0) + ";";
					}
					else {
						// ¿queda este EE sin estudiantes?
						Vector<Vector<String>> estudiantesGrupo = consultarEstudiantesEvalEvaluable(evalEvaluable.get(i).get(0));
						// si solo queda este estudiante borrarlo
						if (estudiantesGrupo != null && estudiantesGrupo.size() == 1) {
							sql = sql + "DELETE FROM EVALUACIONES_EVALUABLES WHERE EVALUACIONES_EVALUABLES.ID=" + evalEvaluable.get(i).get(0) + ";";
						}
					}
				}
			}
			// borrar su referencia en clases a las que pertenecía
			sql = sql + "DELETE FROM ESTUDIANTE_MATERIACLASE WHERE ESTUDIANTE_MATERIACLASE.ESTUDIANTE=" + idEstudiante + ";";
			// y por último, el estudiante
			sql = sql + "DELETE FROM ESTUDIANTES WHERE ESTUDIANTES.ID=" + idEstudiante + ";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * insertar un estudiante en una cita de tutores
	 * @param idCita identificador de la cita de tutores
	 * @param idEstudiante identificador del estudiante
	 */
	public void insertarEstudianteCitaTutores(String idCita, String idEstudiante) {
		int ejecucion = -1;
		if(idCita == null || idEstudiante == null || idCita.equals("") || idEstudiante.equals("")) return;
		else {
			String sql = "INSERT INTO ESTUDIANTES_CITATUTORES (ESTUDIANTE,EVENTO_CITATUTORES) VALUES (" +
					idEstudiante + "," + idCita + ");";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * borrar todos los estudiantes de una cita
	 * @param idCita identificador de la cita
	 */
	public void borrarEstudiantesCitaTutores(String idCita) {
		int ejecucion = -1;
		if(idCita == null || idCita.equals("")) return;
		else {
			// borrar todos los estudiantes asignados a la cita
			String sql = "DELETE FROM ESTUDIANTES_CITATUTORES WHERE EVENTO_CITATUTORES=" + idCita + ";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * cambiar la clase a la que pertenece una evaluación programada
	 * @param idEvaluacion identificador de la evaluación
	 * @param idClase identificador de la nueva clase
	 */
	public void modificarClaseEvaluacion(String idEvaluacion, String idClase) {
		int ejecucion = -1;
		if (idEvaluacion != null && idClase != null && !idEvaluacion.equals("") && !idClase.equals("")) {
			String sql = "UPDATE EVALUACIONES SET EVALUACIONES.CLASE=" + idClase + " WHERE EVALUACIONES.ID=" + idEvaluacion + ";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * cambiar el tutor de una clase
	 * @param idClase identificador de la clase
	 * @param idTutor identificador del nuevo tutor
	 */
	public void modificarClaseTutor(String idClase, String idTutor) {
		int ejecucion = -1;
		if (idClase != null && idTutor != null && !idClase.equals("") && !idTutor.equals("")) {
			String sql = "UPDATE CLASES SET CLASES.TUTOR=" + idTutor + " WHERE CLASES.ID=" + idClase + ";";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	public void modificarOrdinarioEvento(String idEvento, boolean Ordinario) {
		int ejecucion = -1;
		if (idEvento != null && !idEvento.equals("")) {
			String sql = null;
			// leer qué tipo en EVENTOS y coger el id en su tabla según el tipo
			sql = "SELECT EVENTOS.TIPO FROM EVENTOS WHERE EVENTOS.ID=" + idEvento + ";";
			Vector<Vector<String>> respuesta = sqlConsulta(sql);
			if (respuesta != null) {
				if (Integer.parseInt(respuesta.get(0).get(0)) == 2)
					sql = "UPDATE CLAUSTROS SET CLAUSTROS.ORDINARIO='" + String.valueOf(Ordinario).toUpperCase() + "'" +
							" WHERE CLAUSTROS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == 3)
					sql = "UPDATE C_ESCOLARES SET C_ESCOLARES.ORDINARIO='" + String.valueOf(Ordinario).toUpperCase() + "'" +
							" WHERE C_ESCOLARES.ID=" + idEvento + ";";
			}
			ejecucion = sqlEjecuta(sql);
		}
	}
}
