import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

public class BBDD {
	// Directorio de datos de la BBDD.
	public static final String apendBBDD = "_bbdd";
	public static final String apendTemporal = "_Temporal";
	public String dirBBDD;
	public static final String dirViejoBBDD = "pCuaderno_bbdd";
	
	// La BBDD esta formada por:
	public static final String nombreBBDD = "bbdd.hsqldb"; // Nombre de la BBDD hsqldb, sin la extension, que se define abajo, exclusiva de cada archivo.
	// Un archivo bloqueo LCK, necesario para evitar que se pueda abrir varias veces el mismo.
	public String archivo;
	public String archivoLCK;
	// Un archivo LOG, diario de acciones con la BBDD.
	public String archivoLOG;
	// Un archivo SCRIPT con las sentencias SQL que permiten reconstruir la BBDD.
	public static final String extSCRIPT = ".script";
	public String archivoSCRIPT;
	// Un archivo PROPERTIES con las opciones de la BBDD.
	public static final String extPROPERTIES = ".properties";
	public String archivoPROPERTIES;
	// Un archivo DUMP.
	public String archivoDUMP;
	
	private String cadenaConexion = null;
	private Connection conexion = null;
	
	// Tabla EVALUACIONES
	public static final int idTipoEvaluacion=1;
	public static final int idTipoClaustro=2;
	public static final int idTipoConsejoEscolar=3;
	public static final int idTipoCitaConTutores=4;
	public static final int idTipoETCP=5;
	public static final int idTipoOtroTipo=6;
	public static final String expTipoTodoss=PCuaderno.MiPCuaderno.mensajes.getString("AllM");
	public static final int idTipoTodos=0;
	
	// Columnas bolleanas de la BBDD
	public static final String verdadero = "TRUE"; // Asi se almacenan en la BBBDD
	
	// Tabla EVALUABLES
	public static final String expOrdinario=PCuaderno.MiPCuaderno.mensajes.getString("Ordinary");
	public static final String expExtraordinario=PCuaderno.MiPCuaderno.mensajes.getString("Extraordinary");
	
	// Tabla DIASNOLECTIVOS
	public static final String sqlDemoradoINFO = "<<INFO>>"; // Esto es un valor para INFO diferido, en este caso no se trata de trabajar con SQL y le podemos poner lo que nos dé la gana.
	
	// Tabla ASISTENCIAS
	public static final String expSinGrupoEvaluacion=PCuaderno.MiPCuaderno.mensajes.getString("NoGroup");
	public static final String expNuevoGrupoEvaluacion=PCuaderno.MiPCuaderno.mensajes.getString("NewGroup");
	public static final String expNoMoverGrupo="";
	
	// Valores para consulta exclusivos para esta clase
	// Respuesta NO del tipo CHARACTER(2) {SI,NO}	
	public static final String expNo=PCuaderno.MiPCuaderno.mensajes.getString("No");
	
	// Durante el proceso de interfaz se insertan valores que no se guardan en la BBDD.
	public static final String expDiaCompleto=PCuaderno.MiPCuaderno.mensajes.getString("FullDay");
	public static final String idDiaCompleto="#DiaCompleto";
	
	// Valor a incluir en todos los combinables cuando se quieren tomar datos de todos los valores.
	public static final String expTodos=PCuaderno.MiPCuaderno.mensajes.getString("AllM");
	public static final String expTodas=PCuaderno.MiPCuaderno.mensajes.getString("AllF");
	public static final String idTodos="#Todos";
	
	// Conjunto de caracteres de los datos que recibimos de los estudiantes.
	public static final String conjuntoCaracteresEstudiantes="ISO-8859-1";
	public static final String conjuntoCaracteresHSQLDB="Unicode";
	
	// Tamaño del buffer de lectura y escritura de archivos.
	public static final int bufferArchivo=2048;
	
	public BBDD(String dir) {
		// Guardamos los dirctorio y archivos que corresponden a la BBDD.
		this.dirBBDD=dir;
		this.archivo=dirBBDD+File.separatorChar+BBDD.nombreBBDD;
		this.archivoLCK=this.archivo+".lck";
		this.archivoLOG=this.archivo+".log";
		this.archivoSCRIPT=this.archivo+BBDD.extSCRIPT;
		this.archivoPROPERTIES=this.archivo+BBDD.extPROPERTIES;
		this.archivoDUMP=this.archivo+".dump";
	}
	
	// Define la forma de conexion con la base de datos.
	// La cadena dada es la clave para acceder con HSQLDB a la BBDD cifrada con AES.
	public void conexionFijaCadena(String cadena) {
		cadenaConexion="jdbc:hsqldb:file:"+archivo+";crypt_key="+cadena+";crypt_type=AES;hsqldb.write_delay=false;shutdown=true";
	}
		
	// Comprueba que podemos cargar el driver de conexion y conectarnos a la BBDD.
	public boolean conexionDriverComprobar() {
		boolean resultado=false;
		try {
			Class.forName("org.hsqldb.jdbc.JDBCDriver");
			resultado=true;
		} catch (ClassNotFoundException e) {
			System.out.println("this.compruebaDriverConexion - Can't found driver.");
			e.printStackTrace();
		}
		if (resultado==true) {resultado=conexionComprobar();}
		return resultado;
	}
	
	// Comprueba que podemos conectarnos a la BBDD.
	public boolean conexionComprobar() {
		System.out.println("Check connection BBDD in forlder "+archivo);
		String cadena=this.cadenaConexion;
		boolean resultado=true;
		Connection tConexion = null;		

		// Abre la conexion a la BBDD para comprobar que se puede hacer.
		try { tConexion = DriverManager.getConnection(cadena); tConexion.close();
		} catch (SQLException e) {
			System.out.println("this.compruebaConexion - Can't connect to database.");
			System.out.println(e.toString());
			resultado=false;
		}
		
		return resultado;
	}
	

	
	// Borra una parcial de la BBDD, acepta null.
	public void borrarParcial(String idParcial) {
		String sql;
		int ejecucion=-1;
		if (idParcial!=null && !idParcial.equals("")) {
			sql="DELETE FROM PARCIALES WHERE PARCIALES.ID="+idParcial+";";
			ejecucion=this.sqlEjecuta(sql);
		}
	}
	
	// Inserta una parcial en la tabla Parciales y da su id como objeto String, acepta null.
	public String insertarParcial(String idMateria, Calendar inicio, Calendar fin) {
		String sql;
		String id=null;
		if (idMateria!=null && inicio!=null && fin!=null && !idMateria.equals("")) {
			sql="INSERT INTO PARCIALES (MATERIA,INICIO,FIN) VALUES ("+idMateria+",'"+Fecha.bbddSoloDia(inicio)+"','"+Fecha.bbddSoloDia(fin)+"');";
			id=this.sqlInsertarId("PARCIALES", sql);
		}
		return id;
	}
	
	// Modifica las fechas de inicio y fin de una parcial de la tabla Parciales, acepta null.
	public void modificarParcial(String idParcial, Calendar inicio, Calendar fin) {
		String sql;
		int ejecucion=-1;
		if (idParcial!=null && inicio!=null && fin!=null && !idParcial.equals("")) {
			sql="UPDATE PARCIALES SET PARCIALES.INICIO='"+Fecha.bbddSoloDia(inicio)+"',"+
				"PARCIALES.FIN='"+Fecha.bbddSoloDia(fin)+"'"+
				" WHERE PARCIALES.ID="+idParcial+";";
			ejecucion=this.sqlEjecuta(sql);
		}
	}
	
	// Consulta la tabla Parciales con idParcial, y si no se da llama a la consulta para todas, devuelve en un objeto Vector<Vector<String>>,acepta null.
	public Vector<Vector<String>> consultarParcial(String idMateria, String idParcial) {
		String sql;
		Vector<Vector<String>> tabla=null;
		if (idMateria!=null && !idMateria.equals("")) {
			sql="SELECT ID,MATERIA,DAYOFMONTH(INICIO),MONTH(INICIO),YEAR(INICIO),DAYOFMONTH(FIN),MONTH(FIN),YEAR(FIN) FROM PARCIALES "+
				"WHERE PARCIALES.MATERIA="+idMateria+((idParcial!=null)?" AND PARCIALES.ID="+idParcial:"")+" ORDER BY INICIO ASC;";
			tabla=this.sqlConsulta(sql);
		}
		return tabla;
	}
	
	// ENSEÑANZAS
	// Consulta en la BBDD todas las enseñanzas.
	public Vector<Vector<String>> consultarEnsenanza(String idEnsenanza) {
		String sql;
		sql="SELECT ENSENANZAS.ID,ENSENANZAS.REFERENCIA,ENSENANZAS.DESCRIPCION FROM ENSENANZAS"+
			((idEnsenanza!=null)?" WHERE ENSENANZAS.ID="+idEnsenanza:"")+
			" ORDER BY REFERENCIA;";
		Vector<Vector<String>> tabla = this.sqlConsulta(sql);
		return tabla;
	}
	
	// Inserta un enseñanza en la tabla ENSENANZAS y da su id como objeto String.
	public String insertarEnsenanza(String referencia,String ensenanza) {
		String sql;
		String id=null;
		if (referencia!=null && ensenanza!=null && !referencia.equals("")) {
			sql="INSERT INTO ENSENANZAS (REFERENCIA,DESCRIPCION) VALUES ('"+sqlTexto(referencia)+"','"+sqlTexto(ensenanza)+"');";
			id=this.sqlInsertarId("ENSENANZAS", sql);
		}
		return id;
	}
	
	// Borra una enseñanza de la tabla Enseñanzas, solo si no tiene titulos dependientes.
	// Acepta null y si hay algún titulo no hace nada.
	public void borrarEnsenanza(String idEnsenanza) {
		String sql;
		int ejecucion=-1;
		if (idEnsenanza!=null && !idEnsenanza.equals("")) {
			// Vemos si hay titulos.
			Vector<Vector<String>> titulos=this.consultarTitulo(idEnsenanza,null);
			if (titulos!=null && titulos.size()==0) {
				sql="DELETE FROM ENSENANZAS WHERE ENSENANZAS.ID="+idEnsenanza+";";
				ejecucion=this.sqlEjecuta(sql);
			}
		}
	}
	
	// TITULOS
	// Consulta en la BBDD todas los titulos de una enseñanza.
	public Vector<Vector<String>> consultarTitulo(String idEnsenanza, String idTitulo) {
		String sql;
		sql="SELECT TITULOS.ID,TITULOS.ENSENANZA,TITULOS.REFERENCIA,TITULOS.DESCRIPCION FROM TITULOS"+
			((idEnsenanza!=null || idTitulo!=null)?" WHERE":"")+
			((idEnsenanza!=null)?" TITULOS.ENSENANZA="+idEnsenanza:"")+
			((idEnsenanza!=null && idTitulo!=null)?" AND":"")+
			((idTitulo!=null)?" TITULOS.ID="+idTitulo:"")+
			" ORDER BY REFERENCIA;";
		Vector<Vector<String>> tabla = this.sqlConsulta(sql);
		return tabla;
	}
	
	// Inserta un titulo en la tabla TITULOS y da su id como objeto String.
	public String insertarTitulo(String idEnsenanza,String referencia,String descripcion) {
		String sql;
		String id=null;
		if (idEnsenanza!=null && referencia!=null && descripcion!=null && !idEnsenanza.equals("") && !referencia.equals("")) {
			sql="INSERT INTO TITULOS (ENSENANZA,REFERENCIA,DESCRIPCION) VALUES ('"+sqlTexto(idEnsenanza)+"','"+sqlTexto(referencia)+"','"+sqlTexto(descripcion)+"');";
			id=this.sqlInsertarId("TITULOS", sql);
		}
		return id;
	}
	
	// Borra un titulo de la tabla TITULOS, solo si no tiene niveles dependientes.
	// Acepta null y si hay algún nivel no hace nada.
	public void borrarTitulo(String idTitulo) {
		String sql;
		int ejecucion=-1;
		if (idTitulo!=null && !idTitulo.equals("")) {
			// Vemos si hay niveles.
			Vector<Vector<String>> titulos=this.consultarNivel(idTitulo,null);
			if (titulos!=null && titulos.size()==0) {
				sql="DELETE FROM TITULOS WHERE TITULOS.ID="+idTitulo+";";
				ejecucion=this.sqlEjecuta(sql);
			}
		}
	}
	
	// NIVELES
	// Consulta en la BBDD los niveles del titulado dado.
	public Vector<Vector<String>> consultarNivel(String idTitulo, String idNivel) {
		String sql;
		sql="SELECT NIVELES.ID,NIVELES.TITULO,NIVELES.REFERENCIA FROM NIVELES"+
			((idTitulo!=null || idNivel!=null)?" WHERE":"")+
			((idTitulo!=null)?" NIVELES.TITULO="+idTitulo:"")+
			((idTitulo!=null && idNivel!=null)?" AND":"")+
			((idNivel!=null)?" NIVELES.ID="+idNivel:"")+
			" ORDER BY NIVELES.REFERENCIA;";
		Vector<Vector<String>> tabla = this.sqlConsulta(sql);
		return tabla;
	}
	
	// Inserta un nivel en la tabla NIVELES y da su id como objeto String.
	public String insertarNivel(String idTitulo,String referencia) {
		String sql;
		String id=null;
		if (idTitulo!=null && referencia!=null && !idTitulo.equals("") && !referencia.equals("")) {
			sql="INSERT INTO NIVELES (TITULO,REFERENCIA) VALUES ("+idTitulo+",'"+sqlTexto(referencia)+"');";
			id=this.sqlInsertarId("NIVELES", sql);
		}
		return id;
	}
	
	// Borra un nivel de la tabla NIVELES, solo si no tiene clases dependientes.
	// Acepta null y si hay alguna clase no hace nada.
	public void borrarNivel(String idNivel) {
		String sql;
		int ejecucion=-1;
		if (idNivel!=null && !idNivel.equals("")) {
			// Vemos si hay clases.
			Vector<Vector<String>> clases=this.consultarClase(idNivel,null);
			if (clases!=null && clases.size()==0) {
				sql="DELETE FROM NIVELES WHERE NIVELES.ID="+idNivel+";";
				ejecucion=this.sqlEjecuta(sql);
			}
		}
	}
	
	// CLASES
	// Inserta una clase vacia en la BBDD.
	public String insertarClase(String idNivel,String referencia) {
		String sql;
		String id=null;
		int ejecucion=0;
		String tutor=null;
		
		Vector<Vector<String>> materias=null;
		// Podria no haber profesores; se toma el primero como tutor.
		Vector<Vector<String>> profesores=this.consultarProfesor(null);
		if (profesores!=null && profesores.size()>0) {
			tutor=profesores.get(0).get(0);
		}
		
		if (idNivel!=null && referencia!=null && tutor!=null && !idNivel.equals("") && !referencia.equals("")) {
			// Insertamos la clase.
			sql="INSERT INTO CLASES (NIVEL,REFERENCIA,TUTOR) VALUES ("+idNivel+",'"+sqlTexto(referencia)+"',"+tutor+");";
			id=this.sqlInsertarId("CLASES", sql);
			// Insertamos las relaciones materia clase.
			sql="";
			materias=this.consultarMateria(idNivel, null);
			if (materias!=null && materias.size()>0) {
				for (int i=0; i<materias.size(); i++) {
					sql+="INSERT INTO MATERIA_CLASE (MATERIA,CLASE) VALUES ("+
						materias.get(i).get(0)+","+id+");";
				}
				ejecucion=this.sqlEjecuta(sql);
			}
		}
		return id;
	}
		
	// Borra la clase de la BBDD, solo si no tiene estudiantes.
	public void borrarClase(String idClase) {
		String sql;
		int ejecucion=-1;
		Vector<Vector<String>> estudiantes=null;
		Vector<Vector<String>> uhs=null;
		Vector<Vector<String>> evaluaciones=null;
		if (idClase!=null && !idClase.equals("")) {
			// Primero comprobamos que no tiene estudiantes.
			estudiantes = this.consultarEstudiantesClase(idClase, null);
			if (estudiantes == null || estudiantes.size()==0) {
				sql="";
				
				// Consultamos y borramos las evaluaciones de la clase.
				evaluaciones=this.sqlConsulta("SELECT EVALUACIONES.ID FROM EVALUACIONES WHERE EVALUACIONES.CLASE="+
						idClase+
						";");
				if (evaluaciones!=null && evaluaciones.size()>0) {
					for (int i=0; i<evaluaciones.size(); i++) {
						// Borramos las evaluaciones y sus eventos.
						sql+="DELETE FROM EVALUACIONES WHERE EVALUACIONES.ID="+evaluaciones.get(i).get(0)+";"+
								" DELETE FROM EVENTOS WHERE EVENTOS.ID="+evaluaciones.get(i).get(0)+";";
					}
				}
				
				// Consultamos y borramos los UH de esta clase de todas las materias.
				uhs=this.consultarUHMateriaClase(null, idClase);
				if (uhs!=null && uhs.size()>0) {
					for (int i=0; i<uhs.size(); i++) {
						sql+="DELETE FROM UH_SEMANA WHERE UH_SEMANA.ID="+uhs.get(i).get(0)+";";
					}
				}
				
				sql+="DELETE FROM PROGRAMACION_TEMPORAL WHERE PROGRAMACION_TEMPORAL.CLASE="+idClase+";"+
					" DELETE FROM DIASNOLECTIVOS WHERE DIASNOLECTIVOS.CLASE="+idClase+";"+
					" DELETE FROM MATERIA_CLASE WHERE MATERIA_CLASE.CLASE="+idClase+";"+
					" DELETE FROM CLASES WHERE CLASES.ID="+idClase+";";
				
				ejecucion=this.sqlEjecuta(sql);
			}
		}
	}
	
	// Borra la materia de la BBDD, solo si no tiene estudiantes o tipos de evaluación.
	public void borrarMateria(String idMateria) {
		String sql;
		int ejecucion=-1;
		Vector<Vector<String>> estudiantes=null;
		Vector<Vector<String>> tiposEvaluable=null;
		Vector<Vector<String>> uhs=null;
		Vector<Vector<String>> nodos=null;
		if (idMateria!=null && !idMateria.equals("")) {
			// Primero comprobamos que no tiene estudiantes ni tiposEvaluable.
			estudiantes = this.consultarEstudiantesMateria(idMateria, null);
			tiposEvaluable=this.consultarTiposEvaluablesParaMateria(idMateria);
			if ((estudiantes == null || estudiantes.size()==0) && 
				(tiposEvaluable == null || tiposEvaluable.size()==0)) {
				// Borramos parciales de la materia.
				sql="DELETE FROM PARCIALES WHERE PARCIALES.MATERIA="+idMateria+";";
				
				// Conultamos y borramos progtramacion temporal de los nodos de la materia.
				nodos=this.sqlConsulta("SELECT ID FROM PROGRAMACION_NODO WHERE PROGRAMACION_NODO.MATERIA="+
						idMateria+
						";");
				for (int i=0; i<nodos.size(); i++) {sql+=
						"DELETE FROM PROGRAMACION_TEMPORAL WHERE PROGRAMACION_TEMPORAL.NODO="+
						nodos.get(i).get(0)+
						";";
				}
				// Borramos, nodos, progtramacion temporal de la materia.
				sql+="DELETE FROM PROGRAMACION_NODO WHERE PROGRAMACION_NODO.MATERIA="+idMateria+";";
				
				// Consultamos y borramos los UH de la materia.
				uhs=this.consultarUHMateriaClase(idMateria,null);
				if (uhs.size()>0) {
					for (int i=0; i<uhs.size(); i++) {
						sql+="DELETE FROM UH_SEMANA WHERE UH_SEMANA.ID="+uhs.get(i).get(0)+";";
					}
				}
				
				// Borramos la relacion con la clase y la materia.
				sql+="DELETE FROM MATERIA_CLASE WHERE MATERIA_CLASE.MATERIA="+idMateria+";"
					+"DELETE FROM MATERIAS WHERE MATERIAS.ID="+idMateria+";";
				ejecucion=this.sqlEjecuta(sql);
			}
		}
	}
	
	// Consulta en la BBDD las materias del nivel dado.
	public Vector<Vector<String>> consultarMateria(String idNivel, String idMateria) {
		String sql;
		Vector<Vector<String>> tabla=new Vector<Vector<String>>();
		
		sql="SELECT MATERIAS.ID,MATERIAS.REFERENCIA,MATERIAS.DESCRIPCION,MATERIAS.NIVEL FROM MATERIAS"+
			((idNivel!=null || idMateria!=null)?" WHERE":"")+
			((idNivel!=null)?" MATERIAS.NIVEL="+idNivel:"")+
			((idNivel!=null && idMateria!=null)?" AND":"")+
			((idMateria!=null)?" MATERIAS.ID="+idMateria:"")+
			" ORDER BY MATERIAS.REFERENCIA;";
		tabla = this.sqlConsulta(sql);
		return tabla;
	}
	
	// Modificamos el campo RECUPERA del evaluable dado; vacio lo deja a NULL.
	public void modificarEvaluableRecupera(String idEvaluable, String idRecupera) {
		String sql;
		int ejecucion=-1;
		
		if (idEvaluable!=null && idRecupera!=null && !idEvaluable.equals("")) {
			sql="UPDATE EVALUABLES SET"+
				" EVALUABLES.RECUPERA="+((idRecupera.equals(""))?"NULL":idRecupera)+
				" WHERE EVALUABLES.ID="+idEvaluable+";";
			ejecucion=this.sqlEjecuta(sql);
		}
	}
	
	// Modificamos el campo PESO del evaluable dado.
	public void modificarEvaluablePeso(String idEvaluable, String peso) {
		String sql;
		int ejecucion=-1;
		
		if (idEvaluable!=null && peso!=null && !idEvaluable.equals("") && !peso.equals("")) {
			sql="UPDATE EVALUABLES SET"+
				" EVALUABLES.PESO="+peso+
				" WHERE EVALUABLES.ID="+idEvaluable+";";
			ejecucion=this.sqlEjecuta(sql);
		}
	}
	
	// Modificamos el campo TIPO del evaluable dado.
	public void modificarTipoDeEvaluable(String idEvaluable, String idTipo) {
		String sql;
		int ejecucion=-1;
		
		if (idEvaluable!=null && idTipo!=null && !idEvaluable.equals("") && !idTipo.equals("")) {
			sql="UPDATE EVALUABLES SET"+
				" EVALUABLES.TIPO="+idTipo+
				" WHERE EVALUABLES.ID="+idEvaluable+";";
			ejecucion=this.sqlEjecuta(sql);
		}
	}
	
	// PROGRAMACION TEMPORAL DE CONTENIDOS TABLA PROGRAMACION_NODOS.
	// Inserta un nodo de programación en la tabla PROGRAMACION_NODO bajo el padre dado y en la posición dada.
	// Siempre se mete el sumario vacio y acepta null.
	public String insertarProgramacionNodo(String enunciado,String idPadre, Integer posicion, String idMateria) {
		
		String sql;
		String id=null;
		
		if (idPadre!=null && posicion!=null && idMateria!=null && 
			!idPadre.equals("") && posicion>=0 && !idMateria.equals("") ) {
			
			sql="INSERT INTO PROGRAMACION_NODO (PADRE,POSICION,MATERIA,ENUNCIADO,SUMARIO) VALUES (";
			sql+=idPadre+","+posicion+","+idMateria+",'"+sqlTexto(enunciado)+"','');";
			id=this.sqlInsertarId("PROGRAMACION_NODO", sql);
		}
		
		return id;
	}
	
	// Duplica las comillas simples de un texto para incluirlo como literal SQL.
	private static String sqlTexto(String texto) {
		return (texto==null)?null:texto.replace("'", "''");
	}
	
}
