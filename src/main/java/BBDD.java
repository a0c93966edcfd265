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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.FileDialog;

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
	public static final String expTipoTodos=PCuaderno.MiPCuaderno.mensajes.getString("AllM");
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
		return this.sqlConsulta(sql);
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
		return this.sqlConsulta(sql);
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
			Vector<Vector<String>> niveles=this.consultarNivel(idTitulo,null);
			if (niveles!=null && niveles.size()==0) {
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
		return this.sqlConsulta(sql);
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
	
	

	/** 
	 * @category INSERT a PROGRAMACION_NODO
	 * 
	 * INSERT en PROGRAMACION_NODO
	 * INSERT un nodo a continuación de su
	 * <hermano anterior>
	 * @param (String) id del nodo <hermano anterior>
	 * @return (String) id del nodo nuevo
	 */
	public String insertarProgramacionNodoHermano(String idHermano)
	{
		String id = null;
		Vector<Vector<String>> tabla = null;
		Vector<Vector<String>> hermanos = null;
		
		// Control de campos
		if(idHermano!=null && !idHermano.equals(""))
		{	
			// Consultas
			tabla = consultarProgramacionNodo(idHermano);
			String idPadre = tabla.get(0).get(1);
			Integer posNodo = Integer.valueOf(tabla.get(0).get(2));
			
			// Hermanos posteriores
			hermanos = null;
			String consulta = "SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE"+
					(idPadre==null?" IS NULL AND MATERIA="+(tabla.get(0).get(3)):"="+idPadre)+
					" AND POSICION>"+posNodo+" ORDER BY POSICION ASC;";
			hermanos = sqlConsulta(consulta);
			
			
			// Renumerar hermanos posteriores (+2)
			String sql = "";
			if(hermanos!=null && hermanos.size()>0)
			{
				int i;
				for(i=0;i<hermanos.size();i++)
				{
					sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(posNodo+i+2)+" WHERE PROGRAMACION_NODO.ID="+
							(hermanos.get(i).get(0))+";";
				}
			}
			
			
			// Insertar nuevo nodo
			sql+= "INSERT INTO PROGRAMACION_NODO (PADRE,POSICION,MATERIA,ENUNCIADO,SUMARIO) VALUES ("+
					(idPadre==null?"NULL":idPadre)+","+(posNodo+1)+","+tabla.get(0).get(3)+",'"+
					textoComillas(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodo_Nuevo"))+"','');";
			id = sqlInsertarId("PROGRAMACION_NODO", sql);
		}
		return(id);
	}
	
	
	/** 
	 * @category INSERT a PROGRAMACION_TEMPORAL
	 * 
	 * INSERT en PROGRAMACION_TEMPORAL (Duracion programada por nodo)
	 * INSERT una duración
	 * Programar una duración para un nodo de una clase
	 * @param (String) id del nodo <parent>
	 * @param (String) id de la clase <clase>
	 * @param (Integer) duracion programada
	 */
	public void insertarProgramacionDuracionNodo(String idNodo,String idClase,Integer duracion)
	{
		int ejecucion = -1;
		if(idNodo!=null && duracion!=null && idClase!=null &&
			!idNodo.equals("") && duracion>=0 && !idClase.equals(""))
		{
			String sql = "INSERT INTO PROGRAMACION_TEMPORAL (NODO,CLASE,DURACION) VALUES ("+
						idNodo+","+idClase+","+duracion+");";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category DELETE a PROGRAMACION_TEMPORAL
	 * 
	 * DELETE en PROGRAMACION_TEMPORAL (Duracion programada por nodo)
	 * DELETE una duración
	 * Borrar una duración programada para un nodo de una clase
	 * @param (String) id del nodo <parent>
	 * @param (String) id de la clase <clase>
	 */
	public void borrarProgramacionDuracionNodo(String idNodo, String idClase)
	{
		int ejecucion = -1;
		if(idNodo!=null &&  idClase!=null && !idNodo.equals("") && !idClase.equals(""))
		{
			String sql = "DELETE FROM PROGRAMACION_TEMPORAL WHERE PROGRAMACION_TEMPORAL.NODO="+idNodo+
							" AND PROGRAMACION_TEMPORAL.CLASE="+idClase+";";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category SELECT de PROGRAMACION_TEMPORAL
	 * 
	 * SELECT en PROGRAMACION_TEMPORAL (Duracion programada por nodo)
	 * Consultar duración de un nodo de una clase
	 * @param (String) id del nodo <parent>
	 * @param (String) id de la clase <clase>
	 */
	public Vector<Vector<String>> consultarProgramacionDuracionNodo(String idNodo, String idClase)
	{
		Vector<Vector<String>> tabla = null;
		if(idNodo!=null &&  idClase!=null && !idNodo.equals("") && !idClase.equals(""))
		{
			String sql = "SELECT NODO,CLASE,DURACION FROM PROGRAMACION_TEMPORAL WHERE NODO="+
					idNodo+" AND CLASE="+idClase+";";
			tabla = sqlConsulta(sql);
		}
		return(tabla);
	}
	
	
	/** 
	 * @category DELETE a PROGRAMACION_NODO
	 * 
	 * DELETE nodo en PROGRAMACION_NODO
	 * DELETE nodo (y reordena secuencialmente del mismo padre)
	 * @param (String) id del nodo
	 */
	public void borrarProgramacionNodoReOrdena(String idNodo)
	{
		int ejecucion = - 1;
		Vector<Vector<String>> tabla = null;
		Vector<Vector<String>> hermanos = null;
		if(idNodo!=null && !idNodo.equals(""))
		{
			tabla = consultarProgramacionNodo(idNodo);
			if(tabla != null)
			{
				// Consultas
				String idPadre = tabla.get(0).get(1);
				Integer posNodo = Integer.valueOf(tabla.get(0).get(2));
				borrarProgramacionNodo(idNodo);			
				String sql = "";
				String consulta="SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE"+
					(idPadre==null?" IS NULL AND MATERIA="+(tabla.get(0).get(3)):"="+idPadre)+
					" AND POSICION>"+posNodo+" ORDER BY POSICION ASC;";
				hermanos = sqlConsulta(consulta);
				if(hermanos!=null && hermanos.size()>0)
				{
					int i;
					for(i=0;i<hermanos.size();i++)
					{
						sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(posNodo+i)+" WHERE PROGRAMACION_NODO.ID="+
						(hermanos.get(i).get(0))+";";
					}
				}
				if(!sql.equals(""))
				{
					ejecucion = sqlEjecuta(sql);
				}
			}
		}
	}
	
	
	/** 
	 * @category DELETE a PROGRAMACION_NODO
	 * 
	 * DELETE nodo en PROGRAMACION_NODO
	 * DELETE nodo, sus hijos (recursivamente) y sus duraciones programadas
	 * @param (String) id del nodo
	 */
	public void borrarProgramacionNodo(String idNodo)
	{
		int ejecucion = -1;
		Vector<Vector<String>> tabla = null;
		if(idNodo!=null && !idNodo.equals(""))
		{
			// Obtención de la lista de hijos y recursión a los suyos propios
			tabla = consultarProgramacionNodoHijos(idNodo,null);
			if(tabla!=null && tabla.size()>0)
			{
				for(int i=0;i<tabla.size();i++)
				{
					borrarProgramacionNodoReOrdena(tabla.get(i).get(0));
				}
			}
			
			String sql = "DELETE FROM PROGRAMACION_TEMPORAL WHERE PROGRAMACION_TEMPORAL.NODO="+idNodo+";";		
			sql += "DELETE FROM EVALUABLES_NODOS WHERE EVALUABLES_NODOS.NODO="+idNodo+";";
			
			sql += "DELETE FROM PROGRAMACION_NODO WHERE PROGRAMACION_NODO.ID="+idNodo+";";

			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE de PROGRAMACION_NODO
	 * 
	 * UPDATE en PROGRAMACION_NODO
	 * UPDATE bajar nodo
	 * @param: (String) id del nodo
	 * @param: (String) id del nuevo padre del nodo
	 * @param (boolean) True si pasa a ser el primer hijo del nuevo padre
	 */
	public void modificarProgramcionNodoBajarNodo(String idNodo, String idNuevoPadre, boolean primero)
	{
		int ejecucion = -1;
		Vector<Vector<String>> tabla = null;
		Vector<Vector<String>> hermanos = null;
		Vector<Vector<String>> hermanos2 = null;
		if(idNodo!=null && idNuevoPadre!=null && !idNodo.equals("") && !idNuevoPadre.equals(""))
		{
			// Consultas y variables
			tabla = consultarProgramacionNodo(idNodo);
			String idPadre = tabla.get(0).get(1);
			Integer posNodo = Integer.valueOf(tabla.get(0).get(2));
			String sql = "";
			
			// Renumerar hermanos posteriores
			String consulta="SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE"+
					(idPadre==null?" IS NULL AND MATERIA="+(tabla.get(0).get(3)):"="+idPadre)+
					" AND POSICION>"+posNodo+" ORDER BY POSICION ASC;";
			hermanos = sqlConsulta(consulta);
			if(hermanos!=null && hermanos.size()>0)
			{
				int i;
				for(i=0;i<hermanos.size();i++)
				{
					sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(posNodo+i)+" WHERE PROGRAMACION_NODO.ID="+
					(hermanos.get(i).get(0))+";";
				}
			}
			
			consulta = "SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE="+idNuevoPadre+" ORDER BY POSICION ASC;";
			hermanos2 = sqlConsulta(consulta);
			
			
			if(primero)
			{
				sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(1)+" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";		
				sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.PADRE="+(idNuevoPadre)+" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";
				
				// Renumerar los hijos del nuevo padre a partir de la posición 2
				if(hermanos2!=null && hermanos2.size()>0)
				{
					int i;
					for(i=0;i<hermanos2.size();i++)
					{
						sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(i+2)+" WHERE PROGRAMACION_NODO.ID="+
						(hermanos2.get(i).get(0))+";";
					}
				}
			}
			else
			{
				sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(hermanos2.size()+1)+" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";		
				sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.PADRE="+(idNuevoPadre)+" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";
			}
			
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE de PROGRAMACION_NODO
	 * 
	 * UPDATE en PROGRAMACION_NODO
	 * UPDATE subir nodo: ocupa la posición del antiguo padre, que junto con sus posteriores se desplaza 1
	 * @param: (String) id del nodo subido
	 */
	public void modificarProgramcionNodoSubirNodo(String idNodo)
	{
		int ejecucion = -1;
		Vector<Vector<String>> tabla = null;
		Vector<Vector<String>> hermanos = null;
		Vector<Vector<String>> hermanos2 = null;
		if(idNodo!=null && !idNodo.equals(""))
		{
			// Consultas
			tabla = consultarProgramacionNodo(idNodo);
			String idPadre = tabla.get(0).get(1);
			Integer posNodo = Integer.valueOf(tabla.get(0).get(2));
			tabla = consultarProgramacionNodo(idPadre);
			String idAbuelo = tabla.get(0).get(1);
			Integer posPadre = Integer.valueOf(tabla.get(0).get(2));
			
			// Nuevo padre (abuelo)
			if(idAbuelo==null)
			{
				idAbuelo = "NULL";
			}
			String sql = "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.PADRE="+(idAbuelo)+
					" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";
			// Nueva posición (la del antiguo padre)
			sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(posPadre)+
					" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";
			
			// Renumerar hermanos posteriores del nodo bajo el antiguo padre
			String consulta="SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE="+(idPadre)+
					" AND POSICION>"+posNodo+" ORDER BY POSICION ASC;";
			hermanos = sqlConsulta(consulta);
			if(hermanos!=null && hermanos.size()>0)
			{
				int i;
				for(i=0;i<hermanos.size();i++)
				{
					sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(posNodo+i)+" WHERE PROGRAMACION_NODO.ID="+
					(hermanos.get(i).get(0))+";";		
				}
			}
			
			// Renumerar el antiguo padre y sus hermanos posteriores
			sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(1+posPadre)+
					" WHERE PROGRAMACION_NODO.ID="+(idPadre)+";";
			consulta="SELECT ID,PADRE,POSICION FROM PROGRAMACION_NODO WHERE PADRE"+
					(idAbuelo.equals("NULL")?" IS NULL AND MATERIA="+(tabla.get(0).get(3)):"="+idAbuelo)+
					" AND POSICION>"+posPadre+" ORDER BY POSICION ASC;";
			hermanos2 = sqlConsulta(consulta);
			if(hermanos2!=null && hermanos2.size()>0)
			{
				int i;
				for(i=0;i<hermanos2.size();i++)
				{
					sql += "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION="+(2+i+posPadre)+" WHERE PROGRAMACION_NODO.ID="+
					(hermanos2.get(i).get(0))+";";
				}
			}
			
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE de PROGRAMACION_NODO
	 * 
	 * UPDATE en PROGRAMACION_NODO 
	 * UPDATE intercambio posiciones de nodos
	 * @param: (String) idNodoA
	 * @param: (String) idNodoB
	 */
	public void modificarProgramcionNodoIntercambiaPos(String idNodoA, String idNodoB)
	{
		int ejecucion = -1;
		Vector<Vector<String>> nodo = null;
		if(idNodoA!=null && idNodoB!=null && !idNodoA.equals("") && !idNodoB.equals(""))
		{
			nodo = consultarProgramacionNodo(idNodoA);
			String posA = nodo.get(0).get(2);
			nodo = consultarProgramacionNodo(idNodoB);
			String posB = nodo.get(0).get(2);
			
			String sql = "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION='"+(posB)+"'"+
					" WHERE PROGRAMACION_NODO.ID="+(idNodoA)+";";
			sql +=" UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.POSICION='"+(posA)+"'"+
					" WHERE PROGRAMACION_NODO.ID="+(idNodoB)+";";

			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE enunciado de PROGRAMACION_NODO
	 * 
	 * UPDATE enunciado en PROGRAMACION_NODO
	 * @param: (String) id del nodo
	 * @param: (String) nuevo enunciado
	 */
	public void modificarProgramcionNodoEnunciado(String idNodo,String enunciado)
	{
		int ejecucion = -1;
		if(idNodo!=null && enunciado!=null && !idNodo.equals("") && !enunciado.equals(""))
		{
			String sql = "UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.ENUNCIADO='"+textoComillas(enunciado)+"'"+
					" WHERE PROGRAMACION_NODO.ID="+(idNodo)+";";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE de PROGRAMACION_TEMPORAL
	 * 
	 * UPDATE en PROGRAMACION_TEMPORAL
	 * UPDATE modificación cantidad de tiempos para nodos de una clase
	 * @param: (String) id de la clase
	 * @param: (Vector de Vector de Strings) (idNodo,duracion)
	 */
	public void modificarProgramcionNodosDuraciones(String idClase,Vector<Vector<String>> datos)
	{
		int ejecucion = -1;
		if(idClase!=null && datos!=null && !idClase.equals("") && datos.size()>0)
		{	
			Vector<String> sql = new Vector<String>();
			for(int i=0;i<datos.size();i++)
			{
				sql.add("UPDATE PROGRAMACION_TEMPORAL SET DURACION='"+textoComillas(datos.get(i).get(1))+"'"+
						" WHERE CLASE="+(idClase)+" AND NODO="+(datos.get(i).get(0))+";");
			}
			ejecucion = sqlEjecutaVarias(sql);
		}
	}
	
	
	/** 
	 * @category UPDATE de PROGRAMACION_TEMPORAL
	 * 
	 * UPDATE en PROGRAMACION_TEMPORAL
	 * UPDATE modificación de la duración de un nodo de una clase
	 * @param: (String) id de la clase
	 * @param: (String) id del nodo
	 * @param: (String) duracion
	 */
	public void modificarProgramcionNodoDuracion(String idClase, String idNodo, String duracion)
	{
		int ejecucion = -1;
		if(idClase!=null && idNodo!=null && duracion!=null && !idClase.equals("") && !idNodo.equals("") && !duracion.equals(""))
		{	
			String sql = "UPDATE PROGRAMACION_TEMPORAL SET DURACION='"+textoComillas(duracion)+"'"+
					" WHERE CLASE="+(idClase)+" AND NODO="+(idNodo)+";";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/**
	 * @category SELECT a PROGRAMACION_NODO
	 * 
	 * SELECT datos de un nodo
	 * @param: (String) id del nodo
	 * @return (Vector<Vector<String>>) tabla de datos ID, PADRE, POSICION, MATERIA, ENUNCIADO, SUMARIO
	 */
	public Vector<Vector<String>> consultarProgramacionNodo(String idNodo)
	{
		Vector<Vector<String>> tabla = null;
		
		// Control de campos 
		if(idNodo!=null && !idNodo.equals(""))
		{
			// Consultas
			String sql="SELECT ID,PADRE,POSICION,MATERIA,ENUNCIADO,SUMARIO FROM PROGRAMACION_NODO WHERE"+
			" PROGRAMACION_NODO.ID="+idNodo+";";
			tabla = sqlConsulta(sql);
		}
		return(tabla);
	}
	
	
	/** 
	 * @category SELECT a PROGRAMACION_NODO
	 * 
	 * SELECT todos los nodos hijos
	 * @param: (String) id del nodo <parent>
	 * @param: (String) id de la materia, si es root (es discriminante con padre)
	 * @return (Vector de Vector de Strings) tabla de datos
	 */	
	public Vector<Vector<String>> consultarProgramacionNodoHijos(String idPadre, String idMateria)
	{
		Vector<Vector<String>> tabla = null;
		
		// Control de existencia necesaria
		if((idPadre!=null || idMateria!=null) && !"".equals(idPadre))
		{
			// Consulta
			String sql="SELECT ID,PADRE,POSICION,MATERIA,ENUNCIADO,SUMARIO FROM PROGRAMACION_NODO WHERE "+
			((idPadre!=null)?("PADRE="+idPadre):("PADRE IS NULL AND MATERIA="+idMateria))+" ORDER BY POSICION ASC;";
			tabla = sqlConsulta(sql);
		}
		return(tabla);
	}
	
	
	/**
	 * @category SELECT a PROGRAMACION_NODO
	 * 
	 * Selecciona ID y Enunciado de todos los nodos (recursivo descendente)
	 * @param: (String) id de la materia
	 * @param: (String) id del padre (null si es root)
	 * @return (Vector de Vector de String) tabla { ARRAY [ID, ENUNCIADO] }
	 */
	public Vector<Vector<String>> consultarProgramacionNodosEnunciados(String idMateria, String idPadre)
	{
		return consultarProgramacionNodoEnunciadosRecursivo(idMateria,idPadre,null);
	}
	
	
	/**
	 * @category SELECT a PROGRAMACION_NODO
	 * 
	 * Función recursiva para consultarProgramacionNodosEnunciados(idMateria,idPadre)
	 * @param: (String) id de la materia
	 * @param: (String) id del padre (null si es root)
	 * @param: (Vector de Vector de String) tabla de datos (puede ser null) { ARRAY [ID, ENUNCIADO] }
	 * @return (Vector de Vector de String) tabla { ARRAY [ID, ENUNCIADO] }
	 */
	public Vector<Vector<String>> consultarProgramacionNodoEnunciadosRecursivo(String idMateria, String idPadre, Vector<Vector<String>> anteriores)
	{
		Vector<Vector<String>> salida = (anteriores==null)?(new Vector<Vector<String>>()):(anteriores);
		Vector<Vector<String>> tabla = null;
		Vector<String> elemento = null;
		// Control de existencia necesaria para idMateria
		if(idMateria!=null)
		{
			// Consulta
			String sql = "SELECT ID,ENUNCIADO FROM PROGRAMACION_NODO WHERE "+
			((idPadre!=null)?("PADRE="+idPadre):("PADRE IS NULL AND MATERIA="+idMateria))+" ORDER BY POSICION ASC;";
			tabla = sqlConsulta(sql);
			for(int i=0; i<tabla.size(); i++)
			{
				elemento = new Vector<String>();
				elemento.add(tabla.get(i).get(0));
				elemento.add(tabla.get(i).get(1));
				salida.add(elemento);
				salida = consultarProgramacionNodoEnunciadosRecursivo(idMateria,tabla.get(i).get(0),salida);
			}
		}
		return(salida);
	}
	
	
	/**
	 * @category UPDATE de EVALUABLES_NODOS
	 * 
	 * Reemplaza los nodos enlazados a un evaluable por los indicados
	 * @param (String) id del evaluable
	 * @param (Vector de Strings) {id1,id2,...} (id de cada nodo)
	 */
	public void modificarEvaluableNodo(String idEvaluable,Vector<String> nodos)
	{
		if(idEvaluable!=null && nodos!=null && !idEvaluable.equals(""))
		{
			// primero borrar los relacionados con tal idEvaluable si los hubiera
			borrarEvaluableNodoParaEvaluable(idEvaluable);
			// añadir los pedidos
			for(int i=0;i<nodos.size();i++)
			{
				insertarEvaluableNodo(idEvaluable,nodos.get(i));
			}
		}
	}
	
	
	/**
	 * @category SELECT a EVALUABLES_NODOS
	 * 
	 * SELECT idPROGRAMACION_NODO enlazados a un evaluable 
	 * 
	 * @param (String) id del evaluable
	 * @return (Vector de Strings) {idPROGRAMACION_NODO0, idPROGRAMACION_NODO1, ...}
	 */
	public Vector<String> consultarIdProgramacionNodoParaEvaluable(String idEvaluable)
	{
		Vector<String> registro = null;
		
		// Control de campos 
		if(idEvaluable!=null)
		{
			// Consulta
			String sql = "SELECT NODO FROM EVALUABLES_NODOS WHERE EVALUABLE="+idEvaluable+";";
			registro = sqlConsulta1Columna(sql);
		}
		return(registro);
	}
	
	
	/**
	 * @category DELETE a EVALUABLES_NODOS
	 * 
	 * Borra las relaciones con idPROGRAMACION_NODO correspondientes a idEvaluable
	 * 
	 * @param (String) id del evaluable
	 */
	public void borrarEvaluableNodoParaEvaluable(String idEvaluable)
	{
		int ejecucion = -1;
		
		// Control de campos 
		if(idEvaluable!=null && !idEvaluable.equals(""))
		{
			// Consulta
			String sql = "DELETE FROM EVALUABLES_NODOS WHERE EVALUABLE="+idEvaluable+";";
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	
	/**
	 * @category INSERT a EVALUABLES_NODOS
	 * 
	 * Inserta nueva relación entre un evaluable y un idPROGRAMACION_NODO
	 * @param (String) id del evaluable
	 * @param (String) idPROGRAMACION_NODO a insertar la relación
	 * @return (String) id registro insertado
	 */
	public String insertarEvaluableNodo(String idEvaluable, String idNodo)
	{
		String id = null;
		
		// Control de existencia y formato
		if(idEvaluable!=null && idNodo!=null && !idEvaluable.equals("") && !idNodo.equals(""))
		{
			String sql = "INSERT INTO EVALUABLES_NODOS (EVALUABLE,NODO) VALUES ("+idEvaluable+",'"+
					textoComillas(idNodo)+"');";
			id = sqlInsertarId("EVALUABLES_NODOS", sql);
		}
		return(id);
	}
	
	
	/***************************************************************************/
	/*************************************************************************
	***********************************************************************
	********************************************************************
	*****************************************************************
	*********************************************  Varias
	
	/**
	 * @category (Borrado de archivo en disco)
	 * Borrado completo de un archivo o directorio (y sus archivos).
	 * @Param: (String) nombre relativo o absoluto del archivo
	 */
	public static void archivoBorra(String nomArchivo)
	{
		if(nomArchivo!=null)
		{
			// Archivo o directorio a borrar
			java.io.File archivo = new java.io.File(nomArchivo);
			if(archivo.exists())
			{
				if(archivo.isDirectory())
				{
					for(File c: archivo.listFiles())
					{
						archivoBorra(c.getAbsolutePath());
					}
				}
				if(!archivo.delete())
				{
				}
			}
		}
	}
	
	
	
	/**
	 * Duplica las comillas simples de un literal de texto SQL
	 * @param (String) texto
	 * @return (String) texto con las comillas simples duplicadas
	 */
	private static String textoComillas(String texto)
	{
		return (texto==null)?null:texto.replace("'", "''");
	}
	
	
	/**
	 * @param (String) Cadena con escape codes \ u
	 * @return (String) Cadena formateada (sin escape codes \ u)
	 */
	public String textoQuitaEscapes(String origen)
	{
		String cadena = "";
		String s = null;
		int iu = 0;
		if(origen!=null)
		{
			for(char b: origen.toCharArray())
			{
				// Una barra que no abre un escape \ u se conserva, y el carácter que la sigue se trata aparte
				if(s!=null && iu==1 && b!='u')
				{
					cadena+='\\';
					s=null;
					iu=0;
				}
				if(s!=null)
				{
					if(++iu>2)
					{
						s+=b;
					}
					if(iu==6)
					{
						cadena+=(char)Integer.parseInt(s,16);
						s=null;
						iu=0;
					}
				}
				else
				if(b=='\\')
				{
					iu=1;
					s="";
				}
				else
				{
					cadena+=b;
				}
			}
		}
		return(cadena);
	}
	
	
	/**
	 * Keeps the paths of the database's files and rebuilds, empties or imports into the database.
	 */
	/**
	 * The LOG, LCK, SCRIPT and PROPERTIES files are always deleted together before the database is
	 * created again.
	 */
    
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
					// Sin volcado no hay nada que aplicar: el cambio falla
					return resultado;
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
				try {
					br.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				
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
        			
        			// The shift is the number of months between the two course starts, and every
        			// imported date moves by it on the calendar. For example, an import starting
        			// 1 September 2022 and a receptora starting 1 September 2023 gives 12 months,
        			// so 15 March 2023 becomes 15 March 2024 although a February 29 lies between.
        			// A February 29 with no match in the receptora's year becomes February 28.
        			int desplazo = (inicioRec.get(Calendar.YEAR) - inicioImp.get(Calendar.YEAR)) * 12 + inicioRec.get(Calendar.MONTH) - inicioImp.get(Calendar.MONTH);
        			
        			Vector<Vector<String>> noLectivos = importada.consultarDiasNoLectivos();
        			for (int i=0; i < noLectivos.size(); i++)
        			{
        				// Columns 2 to 4 give the date and column 5 the description.
        				Calendar fecha = Fecha.fecha(noLectivos.get(i).get(2),noLectivos.get(i).get(3),noLectivos.get(i).get(4));
        				fecha.add(Calendar.MONTH,desplazo);
        				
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
        			
        			// Months between the course starts, as for the non-teaching days.
        			int desplazo = (inicioRec.get(Calendar.YEAR) - inicioImp.get(Calendar.YEAR)) * 12 + inicioRec.get(Calendar.MONTH) - inicioImp.get(Calendar.MONTH);
        			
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
        				if (idTipo != BBDD.idTipoCitaConTutores)
        				{
            				Calendar fecha = Fecha.fechaHora(eventos.get(i).get(1),eventos.get(i).get(2),
        								eventos.get(i).get(3),eventos.get(i).get(4),eventos.get(i).get(5));
            				fecha.add(Calendar.MONTH,desplazo);

            				// Insertar evento
            				String idEventoR = receptora.insertarEvento(idTipo,fecha,eventos.get(i).get(7),eventos.get(i).get(6),eventos.get(i).get(8)); 				
            				
            				Vector<Vector<String>> eventoTipo = importada.consultarEventoTipoDatos(eventos.get(i).get(0),idTipo);
    				
            				// Campos específicos
            				if (idTipo == BBDD.idTipoClaustro) // Claustros
            					sql = "UPDATE CLAUSTROS SET ORDINARIO=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID=" + idEventoR + ";";
            				else if (idTipo == BBDD.idTipoEvaluacion) // Evaluaciones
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
                    				// Quotes are doubled to keep the literal closed, and a null
                    				// description stays NULL.
                    				sql = "UPDATE EVALUACIONES SET DESCRIPCION=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID="
                    						+ idEventoR + ";";
                    				// Both UPDATEs go to sqlEjecuta as a single string.
                    				sql += "UPDATE EVALUACIONES SET CLASE=" + idClaseRecep + " WHERE ID=" + idEventoR + ";";

                				}
                				else
                					receptora.borrarEvento(idEventoR);
            				}
            				else if (idTipo == BBDD.idTipoConsejoEscolar) // C_ESCOLARES
            					sql = "UPDATE C_ESCOLARES SET ORDINARIO=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID=" + idEventoR + ";";
            				else if (idTipo == BBDD.idTipoETCP) // Sin campos específicos
            				{}
            				else if (idTipo == BBDD.idTipoOtroTipo) // Otros eventos
            					sql = "UPDATE OTROS_EVENTOS SET DESCRIPCION=" + BBDD.literalSql(eventoTipo.get(0).get(1)) + " WHERE ID=" + idEventoR + ";";
            				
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
	
	
	// PLANES DE ESTUDIO
	
	public static String bbddImportarMateria( BBDD receptora, BBDD importada, String idMateriaImpor) {
		// Returns null on any missing argument. Otherwise it returns the receptor materia id, even
		// when either CONFIGURACION is empty and only the hierarchy gets imported.
		if(	receptora == null ||
			importada == null ||
			idMateriaImpor == null ||
			idMateriaImpor.isEmpty()){
			return null;
		}
	
		String idMateriaRecep = null;

		// Identificadores enseñanza/título/nivel/materia receptora
		String idEnsenanzaRecep = null;
		String idTituloRecep = null;
		String idNivelRecep = null;
		
		// Consultar cadenas de enseñanza/título/nivel/materia a importar
		Vector<Vector<String>> materiasImpor = importada.consultarMateria( idMateriaImpor);
		// Row columns are: 1 reference, 2 description, 3 nivel id, 4 nivel reference, 5 título
		// reference, 6 enseñanza reference.
		String refMateriaImpor = materiasImpor.get( 0).get( 1);
		String desMateriaImpor = materiasImpor.get( 0).get( 2);
		String idNivelImpor = materiasImpor.get( 0).get( 3);
		String refNivelImpor = materiasImpor.get( 0).get( 4);
		String refTituloImpor = materiasImpor.get( 0).get( 5);
		String refEnsenanzaImpor = materiasImpor.get( 0).get( 6);
		
		// Enseñanza
		/////////// Comprueba las enseñanzas para no repetir
		Vector<Vector<String>> ensenanzasR = receptora.consultarEnsenanza( null);
		// Existing rows are matched by reference, ignoring case.
		if (	ensenanzasR != null &&
				ensenanzasR.size() != 0) {
			for ( int i=0; i< ensenanzasR.size(); i++) {
				if ( ensenanzasR.get( i).get( 1).equalsIgnoreCase( refEnsenanzaImpor)) {
					// Ya existe como enseñanza
					idEnsenanzaRecep = ensenanzasR.get( i).get( 0);
					break;
				}
			}
		}
		// Once a level is inserted, every lower level is inserted with it, which leaves their ids
		// non-null so the lookups below are skipped.
		if ( idEnsenanzaRecep == null)
		{	// Insertar nueva enseñanza
			// Consultar enseñanza a importar
			Vector<Vector<String>> nivelesI = importada.consultarNivel( null, idNivelImpor);
			String idTituloImpor = nivelesI.get( 0).get( 1);
			nivelesI = null;
			Vector<Vector<String>> titulosI = importada.consultarTitulo( null, idTituloImpor);
			String idEnsenanzaImpor = titulosI.get( 0).get( 1);
			String desTituloImpor = titulosI.get( 0).get( 3);
			titulosI = null;
			Vector<Vector<String>> ensenanzasI = importada.consultarEnsenanza( idEnsenanzaImpor);
			String desEnsenanzaImpor = ensenanzasI.get( 0).get( 2);
			ensenanzasR = null;
			// Inserción de los datos.
			idEnsenanzaRecep = receptora.insertarEnsenanza(  refEnsenanzaImpor, desEnsenanzaImpor);
			idTituloRecep = receptora.insertarTitulo(  idEnsenanzaRecep, refTituloImpor, desTituloImpor);
			idNivelRecep = receptora.insertarNivel(  idTituloRecep, refNivelImpor);
			idMateriaRecep = receptora.insertarMateria(  idNivelRecep, refMateriaImpor, desMateriaImpor);
		}

		// Título
		if ( idTituloRecep == null)
		{	// Título
			/////////// Comprueba los títulos para no repetir
			Vector<Vector<String>> titulosR = receptora.consultarTitulo(  idEnsenanzaRecep, null);
			if (	titulosR != null &&
					titulosR.size() != 0) {
				for ( int i=0; i< titulosR.size(); i++) {
					if ( titulosR.get( i).get( 2).equalsIgnoreCase( refTituloImpor)) {
						// Ya existe como título
						idTituloRecep = titulosR.get( i).get( 0);
						break;
					}
				}
			}
		}
		if ( idTituloRecep == null)
		{	// Insertar nuevo título
			// Consultar título a importar
			Vector<Vector<String>> nivelesI = importada.consultarNivel( null, idNivelImpor);
			String idTituloImpor = nivelesI.get( 0).get( 1);
			nivelesI = null;
			Vector<Vector<String>> titulosI = importada.consultarTitulo( null, idTituloImpor);
			String desTituloImpor = titulosI.get( 0).get( 3);
			titulosI = null;
			// Inserción de los datos.
			idTituloRecep = receptora.insertarTitulo(  idEnsenanzaRecep, refTituloImpor, desTituloImpor);
			idNivelRecep = receptora.insertarNivel(  idTituloRecep, refNivelImpor);
			idMateriaRecep = receptora.insertarMateria(  idNivelRecep, refMateriaImpor, desMateriaImpor);
		}

		// Nivel
		if ( idNivelRecep == null)
		{	// Nivel
			/////////// Comprueba los niveles para no repetir
			Vector<Vector<String>> nivelesR = receptora.consultarNivel(  idTituloRecep, null);
			if (	nivelesR != null &&
					nivelesR.size() != 0) {
				for ( int i=0; i< nivelesR.size(); i++) {
					if ( nivelesR.get( i).get( 2).equalsIgnoreCase( refNivelImpor)) {
						// Ya existe como nivel
						idNivelRecep = nivelesR.get( i).get( 0);
						break;
					}
				}
			}
		}
		if ( idNivelRecep == null)
		{	// Insertar nuevo nivel
			// Inserción de los datos.
			idNivelRecep = receptora.insertarNivel(  idTituloRecep, refNivelImpor);
			idMateriaRecep = receptora.insertarMateria(  idNivelRecep, refMateriaImpor, desMateriaImpor);
		}

		// Materia
		if ( idMateriaRecep == null)
		{	// Materia
			/////////// Comprueba las materias para no repetir
			Vector<Vector<String>> materiasR = receptora.consultarMateria(  idNivelRecep, null);
			if (	materiasR != null &&
					materiasR.size() != 0) {
				for ( int i=0; i< materiasR.size(); i++) {
					if ( materiasR.get( i).get( 1).equalsIgnoreCase( refMateriaImpor)) {
						// Ya existe como materia
						idMateriaRecep = materiasR.get( i).get( 0);
						break;
					}
				}
			}
		}
		if ( idMateriaRecep == null)
		{	// Insertar nueva materia
			// Inserción de los datos.
			idMateriaRecep = receptora.insertarMateria( idNivelRecep, refMateriaImpor, desMateriaImpor);
		}
		
		// Desplazamientos de parciales y uhs desde la configuración
		String sql = "SELECT * FROM CONFIGURACION;";
		Vector<Vector<String>> confi = receptora.sqlConsulta(sql);
		if ( confi.size() > 0) {
			Integer MesIniRecep = Integer.valueOf( confi.get(0).get( 1));
			Integer AnnoIniRecep = Integer.valueOf( confi.get(0).get( 3));
			confi = null;
			Calendar inicioRec = Calendar.getInstance();
			inicioRec.set(Calendar.YEAR, AnnoIniRecep);
			inicioRec.set(Calendar.MONTH, MesIniRecep);
			inicioRec.set(Calendar.DAY_OF_MONTH, 1);
			inicioRec = Fecha.fechaHoraCero( inicioRec);

			// Consulta las fechas iniciales y finales de la materia que se incorpora
			sql = "SELECT * FROM CONFIGURACION;";
			confi = importada.sqlConsulta(sql);
			
			if ( confi.size() > 0) {
				Integer MesIniImpor = Integer.valueOf( confi.get(0).get( 1));
				Integer MesesImpor = Integer.valueOf( confi.get(0).get( 2));
				Integer AnnoIniImpor = Integer.valueOf( confi.get(0).get( 3));
				confi = null;
				Calendar inicioImp = Calendar.getInstance();
				inicioImp.set(Calendar.YEAR, AnnoIniImpor);
				inicioImp.set(Calendar.MONTH, MesIniImpor);
				inicioImp.set(Calendar.DAY_OF_MONTH, 1);
				inicioImp = Fecha.fechaHoraCero( inicioImp);

				Calendar finImp = Calendar.getInstance();
				finImp.set(Calendar.YEAR, AnnoIniImpor);
				finImp.set(Calendar.MONTH, MesIniImpor);
				finImp.set(Calendar.DAY_OF_MONTH, 1);
				finImp = Fecha.fechaHoraCero( finImp);
				// End of the imported course is the start plus MesesImpor+1 months, minus one
				// minute. For example, MONTH 8 (September) 2023 with MesesImpor 9 gives 1 July
				// 2024, so the end is 30 June 2024 at 23:59.
				finImp.add(Calendar.MONTH, MesesImpor+1);
				finImp.add(Calendar.MINUTE, -1);
				
				// Desplazamiento en meses para hacer coincidir las fechas de inicio (primer día)
				int desplazo = (inicioRec.get(Calendar.YEAR) - inicioImp.get(Calendar.YEAR)) * 12 + inicioRec.get(Calendar.MONTH) - inicioImp.get(Calendar.MONTH);

				// Parciales a incorporar
				Vector<Vector<String>> parciales = importada.consultarParcial( idMateriaImpor, null);
				Vector<Calendar> ffParcialesImpor = new Vector<Calendar>();
				Vector<Calendar> ffParcialesRecep = new Vector<Calendar>();
				// Recorremos los parciales para desplazar las fechas de inicio y fin
				for (int i=0; i< parciales.size(); i++){
					// Columns 2-4 hold the start and columns 5-7 hold the end, as passed to
					// Fecha.fecha.
					Calendar fInicio = Fecha.fecha( parciales.get(i).get( 2), parciales.get(i).get( 3), parciales.get(i).get( 4));
					Calendar fFin = Fecha.fecha( parciales.get(i).get( 5), parciales.get(i).get( 6), parciales.get(i).get( 7));
					// Desplaza
					fInicio.add( Calendar.MONTH, desplazo);
					fInicio = Fecha.diaLaboralOSiguiente( fInicio, false);
					fInicio = Fecha.fechaHoraCero( fInicio);
					fFin = Fecha.fechaHoraCero( fFin);
					fFin.add(Calendar.DAY_OF_MONTH, 1);
					fFin.add(Calendar.MINUTE, -1);
					// The unshifted end (23:59 of the end day) is kept so that evaluables can be
					// looked up in the imported course. The shifted end, moved to a working day,
					// is kept for dating them in the receptor.
					ffParcialesImpor.add( (Calendar) fFin.clone());
					fFin.add( Calendar.MONTH, desplazo);
					fFin = Fecha.diaLaboralOSiguiente( fFin, false);
					fFin = Fecha.fechaHoraCero( fFin);
					fFin.add(Calendar.DAY_OF_MONTH, 1);
					fFin.add(Calendar.MINUTE, -1);
					ffParcialesRecep.add( (Calendar) fFin.clone());
					receptora.insertarParcial( idMateriaRecep, fInicio, fFin);
				}

				// Clases
				Vector<String> clasesImpor = new Vector<String>();
				Vector<String> materiaClasesImpor = new Vector<String>();
				Vector<String> clasesRecep = new Vector<String>();
				Vector<String> materiaClasesRecep = new Vector<String>();
				// Clases de la materia actual
				Vector<Vector<String>> clasesI = importada.consultarClasesParaMateria( idMateriaImpor);
				Vector<Vector<String>> clasesR = receptora.consultarClasesParaMateria( idMateriaRecep);
				// recorremos las clases de la materia importada
				for (int i=0; i< clasesI.size(); i++){
					boolean encontrado = false;
					clasesImpor.add( clasesI.get(i).get( 0));
					Vector<String> materiaClaseI = importada.consultarIdMateriaClase( idMateriaImpor, clasesI.get(i).get( 0));
					materiaClasesImpor.add( materiaClaseI.get(0));
					// Búsqueda de clase coincidente en la materia receptora
					for (int j=0; j< clasesR.size(); j++){
						if ( clasesI.get(i).get( 2).equalsIgnoreCase( clasesR.get(j).get( 2))) {
							// coincidente
							clasesRecep.add( clasesR.get(j).get( 0));
							Vector<String> materiaClaseR = receptora.consultarIdMateriaClase( idMateriaRecep, clasesR.get(j).get( 0));
							materiaClasesRecep.add( materiaClaseR.get(0));
							// Removing the matched class stops two imported classes from mapping
							// to the same receptor class. The four class vectors stay parallel by
							// index.
							clasesR.remove( j);
							encontrado = true;
							break;
						}
					}
					if ( !encontrado)
					{
						String idClaseR = receptora.insertarClase( idNivelRecep, clasesI.get(i).get( 2));
						clasesRecep.add( idClaseR);
						Vector<String> materiaClaseR = receptora.consultarIdMateriaClase( idMateriaRecep, idClaseR);
						materiaClasesRecep.add( materiaClaseR.get(0));
					}
				}
				
				// Nodos importación automática
				Vector<String> idNodosImpor = new Vector<String>();
				Vector<String> idNodosRecep = new Vector<String>();
				// This must run before evaluables, which map their node links through
				// idNodosImpor/idNodosRecep.
				bbddImportarNodo( receptora, importada, null, idMateriaImpor, idMateriaRecep, clasesImpor, clasesRecep, idNodosImpor, idNodosRecep);
	
				// Tipos de evaluables
				Vector<String> tiposImpor = new Vector<String>();
				Vector<String> tiposRecep = new Vector<String>();
				// Recorremos los tipos de evaluables de nivel superior y comprobamos en la materia receptora si existen.
				Vector<Vector<String>> tiposI = importada.consultarTiposEvaluablesParaMateria( null);
				Vector<Vector<String>> tiposR = receptora.consultarTiposEvaluablesParaMateria( null);
				// Global types (null materia) come first and materia types second, both appended
				// to the same pair of vectors. This lets the index lookup for evaluables cover
				// both.
				for (int i=0; i< tiposI.size(); i++){
					boolean encontrado = false;
					tiposImpor.add( tiposI.get(i).get( 0));
					// Búsqueda de tipo coincidente en la materia receptora
					for (int j=0; j< tiposR.size(); j++){
						if ( tiposI.get(i).get( 1).equalsIgnoreCase( tiposR.get(j).get( 1))) {
							// coincidente
							tiposRecep.add( tiposR.get(j).get( 0));
							tiposR.remove( j);
							encontrado = true;
							break;
						}
					}
					if ( !encontrado)
					{
						String idTipoR = receptora.insertarTipoEvaluable( null, tiposI.get(i).get( 1), tiposI.get(i).get( 2), Integer.valueOf( tiposI.get(i).get( 3)), Numero.cadenaDecimal( Double.parseDouble( tiposI.get(i).get( 4))));
						tiposRecep.add( idTipoR);
					}
				}
				// Recorremos los tipos de evaluables de la materia que hay importar y comprobamos en la materia receptora si existen.
				tiposI = importada.consultarTiposEvaluablesParaMateria( idMateriaImpor);
				tiposR = receptora.consultarTiposEvaluablesParaMateria( idMateriaRecep);
				for (int i=0; i< tiposI.size(); i++){
					boolean encontrado = false;
					tiposImpor.add( tiposI.get(i).get( 0));
					// Búsqueda de tipo coincidente en la materia receptora
					for (int j=0; j< tiposR.size(); j++){
						if ( tiposI.get(i).get( 1).equalsIgnoreCase( tiposR.get(j).get( 1))) {
							// coincidente
							tiposRecep.add( tiposR.get(j).get( 0));
							tiposR.remove( j);
							encontrado = true;
							break;
						}
					}
					if ( !encontrado)
					{
						String idTipoR = receptora.insertarTipoEvaluable( idMateriaRecep, tiposI.get(i).get( 1), tiposI.get(i).get( 2), Integer.valueOf( tiposI.get(i).get( 3)), Numero.cadenaDecimal( Double.parseDouble( tiposI.get(i).get( 4))));
						tiposRecep.add( idTipoR);
					}
				}

				// Calendar.DAY_OF_WEEK 4 is WEDNESDAY. It is used for new units until a class with
				// an existing unit supplies its own weekday, and that value then carries over to
				// later classes.
				Integer diaDeLaSemana = 4;
				// Recorremos las clases de la materia
				for ( int i=0; i< materiaClasesRecep.size(); i++) {
					String materiaClaseR = materiaClasesRecep.get(i);
					String materiaClaseI = materiaClasesImpor.get(i);
					// Unidad Didáctica
					String idUHR = null;
					Vector<String> evaluablesRecep = new Vector<String>();
					Vector<String> evaluablesImpor = new Vector<String>();
					// A class without a unit gets a new one on diaDeLaSemana. Otherwise the first
					// unit is used, and its weekday replaces diaDeLaSemana.
					if ( receptora.consultarUHvacio( materiaClaseR)) {
						// Sin unidad didáctica: se crea la siguiente
						idUHR = receptora.insertarUHsiguiente( materiaClaseR, String.valueOf( diaDeLaSemana));
					} else {
						// Se toma la primera unidad didáctica y su día de la semana
						Vector<Vector<String>> uhR = receptora.consultarUHMateriaClase( materiaClaseR);
						idUHR = uhR.get(0).get(0);
						diaDeLaSemana = Integer.valueOf( uhR.get( 0).get(1));
					}

					// Each parcial has a window in the imported course's calendar. The first
					// starts at the course start, and later ones start the day after the previous
					// parcial's unshifted end. The last one ends at the course end. Evaluables
					// found in window p are placed in the receptor's parcial p.
					for (int p = 1; p <= ffParcialesImpor.size(); p++) {
						Calendar fi = null;
						Calendar ff = null;
						if (p == 1) {
							fi = inicioImp;
						} else {
							fi = (Calendar) ffParcialesImpor.get( p-2).clone();
							fi.add( Calendar.DAY_OF_MONTH, 1);
						}
						fi = Fecha.fechaHoraCero( fi);
						if (p == ffParcialesImpor.size())
						{
							ff = finImp;
						} else {
							ff = ffParcialesImpor.get( p-1);
						}
						ff = Fecha.fechaHoraCero( ff);
						ff.add( Calendar.DAY_OF_MONTH, 1);
						ff.add( Calendar.MINUTE, -1);
						// A clone is taken so the stored shifted end is not moved by the weekday
						// search.
						Calendar fechaParaUHR = (Calendar) ffParcialesRecep.get( p-1).clone();
						fechaParaUHR = Fecha.fechaHoraCero(fechaParaUHR);
						int d;
						// This walks back from the receptor parcial's last day, at most
						// NDiasSemana days, to the latest day whose DAY_OF_WEEK equals the unit's
						// weekday. Every evaluable of this window is dated on that day.
						for (d=0; d<Fecha.NDiasSemana; d++) {
							if (diaDeLaSemana.equals(fechaParaUHR.get(Calendar.DAY_OF_WEEK))) {
								break;
							}
							fechaParaUHR.add(Calendar.DAY_OF_MONTH, -1);
						}
						// Incluir evaluables
						Vector<Vector<String>> evaluables = importada.consultarEvaluablesMateriaClaseFecha( materiaClaseI, fi, ff);
						if ( evaluables != null) {
							for (int j=0; j< evaluables.size(); j++){
								Integer idRecup = null;
								// Si hay enlace de recuperación enlazamos los nuevos identificadores
								if ( evaluables.get(j).get( 12) != null) {
									// El idEvaluable al que apunta la recuperación exista en los idEvaluables importados
									int indice = evaluablesImpor.indexOf( evaluables.get( j).get(12));
									// A recovery link is rebuilt only when its target was inserted
									// earlier in this same class, because evaluablesImpor restarts
									// for each class. Otherwise idRecup stays null.
									if ( indice >= 0) { 
										// Enlace con el evaluable receptor de recuperación
										idRecup = Integer.valueOf( evaluablesRecep.get( indice));
									}
								}
								// The type is mapped by position: the imported type id is found in
								// tiposImpor, and the same index in tiposRecep gives the receptor
								// type.
								String idEvaluableRecep = receptora.insertarEvaluable( fechaParaUHR, idUHR, evaluables.get(j).get( 6), evaluables.get(j).get( 7), Integer.valueOf( evaluables.get(j).get( 8)), Integer.valueOf( tiposRecep.get( tiposImpor.indexOf( evaluables.get(j).get( 9)))), idRecup);
								evaluablesRecep.add( idEvaluableRecep);
								evaluablesImpor.add( evaluables.get(j).get( 0));
								// relación en Evaluables_Nodos
								Vector<Vector<String>> evaluablesNodosImpor = importada.consultarEvaluablesNodos( evaluables.get( j).get(0), null);
								// Each node link is translated through the parallel node vectors
								// filled by bbddImportarNodo.
								for ( int k=0; k<evaluablesNodosImpor.size(); k++) {
									receptora.insertarEvaluableNodo( idEvaluableRecep, idNodosRecep.get( idNodosImpor.indexOf( evaluablesNodosImpor.get( k).get( 1))));
								}
							}
						}
					}
				}

			}
		}


		
		return idMateriaRecep;
	}
	
	/**
	 * Copies the node tree depth-first starting from the children of idNodo. A parent is always
	 * inserted before its children, so indexOf on the parent id finds its receptor id.
	 */
	private static void bbddImportarNodo( BBDD receptora, BBDD importada, String idNodo, String idMateriaImpor, String idMateriaRecep, Vector<String> clasesImpor, Vector<String> clasesRecep, Vector<String> idNodoImpor, Vector<String> idNodoRecep) {
		// Consulta los hijos de un nodo
		Vector<Vector<String>> hijosImpor = importada.consultarProgramacionNodoHijos( idNodo, idMateriaImpor);
		if ( hijosImpor != null) {
			if ( hijosImpor.size() > 0) {
				// Recorremos los hijos
				for ( int i=0; i<hijosImpor.size(); i++) {
					idNodoImpor.add( hijosImpor.get( i).get(0));
					// A null parent column means a root node, and the literal "NULL" is passed.
					idNodoRecep.add( receptora.insertarProgramacionNodo( hijosImpor.get( i).get(4), hijosImpor.get( i).get(1) == null?"NULL":idNodoRecep.elementAt( idNodoImpor.indexOf( hijosImpor.get( i).get(1))), Integer.valueOf( hijosImpor.get( i).get(2)), idMateriaRecep));
					bbddImportarNodo( receptora, importada, hijosImpor.get( i).get(0), idMateriaImpor, idMateriaRecep, clasesImpor, clasesRecep, idNodoImpor, idNodoRecep);
				}
			} else {
				// Si el nodo no tiene hijos consulta la duracion en esa clase
				if ( idNodo != null) {
					// Recorremos las clases
					if ( clasesImpor != null) {
						if ( clasesImpor.size() > 0) {
							for ( int i=0; i< clasesImpor.size(); i++) {
								// Consulta la duracion de la clase
								Vector<Vector<String>> nodoInfo = importada.consultarProgramacionDuracionNodo( idNodo, clasesImpor.get( i));
								// Only leaf nodes carry per-class durations. Index i in
								// clasesImpor corresponds to index i in clasesRecep.
								if ( nodoInfo.size() > 0) {
									// Inserta en la clase correspondiente
									receptora.insertarProgramacionDuracionNodo( idNodoRecep.elementAt( idNodoImpor.indexOf( idNodo)), clasesRecep.get( i), Integer.valueOf( nodoInfo.get( 0).get( 2)));
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Extracts a zipped database backup into the temporary folder. It returns true only once both
	 * the properties and script entries have been written and bbdd_temporal has been opened on
	 * them.
	 */
	public static boolean bbddPreparaTemporal( String nomArchivo) {
		boolean bien = false;
		String dirTemporal = PCuaderno.MiPCuaderno.titulo + "_Temporal";
		File carpetaTemporal = new File( dirTemporal + File.separatorChar + PCuaderno.MiPCuaderno.titulo + "_bbdd");
		if ( !carpetaTemporal.exists()) {
			carpetaTemporal.mkdirs();
		}
		// With a null name only the folder is prepared, and false is returned.
		if ( nomArchivo != null) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream( nomArchivo);
			} catch( FileNotFoundException e1) {
				e1.printStackTrace();
				return bien;
			}
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
			BufferedOutputStream destino = null;
			try {
		        boolean aProperties = false;
		        boolean aScript = false;
				while((entry = zis.getNextEntry()) != null) {
					System.out.println("Extract: " + entry + " (" + nomArchivo + ")");
					// Any other entry name ends extraction, so a later valid entry is never read.
					if( !entry.getName().matches( ".*bbdd.hsqldb.properties") &&
						!entry.getName().matches( ".*bbdd.hsqldb.script")) {
						System.out.println("File " + nomArchivo + " is not backup.");
						break;
					} else {
						if( entry.getName().matches( ".*bbdd.hsqldb.properties")) {
							aProperties = true;
						}
						if( entry.getName().matches( ".*bbdd.hsqldb.script")) {
							aScript = true;
						}
					}
					int cuenta;
					byte[] datos = new byte[BBDD.bufferArchivo];
					String nomDestino = entry.getName();
					// Only the first pCuaderno_bbdd is renamed to the current title, so the files
					// match the database path opened below.
					nomDestino = nomDestino.replaceFirst( "pCuaderno_bbdd", PCuaderno.MiPCuaderno.titulo+"_bbdd");
					nomDestino = dirTemporal + File.separatorChar + nomDestino;
					// Entries whose resolved path falls outside dirTemporal stop the extraction.
					String rutaBase = new File( dirTemporal).getCanonicalPath() + File.separator;
					if ( !new File( nomDestino).getCanonicalPath().startsWith( rutaBase)) {
						System.out.println("File " + nomArchivo + " is not backup.");
						break;
					}
					if ( carpetaTemporal.exists()) {
						System.out.println("Restoring " + nomDestino);
						FileOutputStream fos = new FileOutputStream( nomDestino);
						destino = new BufferedOutputStream( fos, BBDD.bufferArchivo);
						while ((cuenta = zis.read( datos, 0, BBDD.bufferArchivo)) != -1) {
							destino.write( datos, 0, cuenta);
						}
						destino.flush();
						destino.close();
						// Both flags must be set, and which entry comes second does not matter.
						if ( aProperties && aScript) {
							PCuaderno.MiPCuaderno.bbdd_temporal = new BBDD( dirTemporal + File.separatorChar + PCuaderno.MiPCuaderno.titulo + "_bbdd");
							bien = true;
						}
					} else {
						System.out.println("Folder " + dirTemporal + " can't be created.");
					}
				}
			} catch( FileNotFoundException e) {
				e.printStackTrace();
			} catch( IOException e) {
				e.printStackTrace();
			}
			try {
				zis.close();
				// An entry cut off by an error is closed here as well
				if ( destino != null) destino.close();
			} catch( IOException e) {
				e.printStackTrace();
			}
		}
		return bien;
	}
	
	
	/**
	 * directorio de la BBDD
	 */
	
	public boolean bbddBackupRestaurar(String nomArchivo) {
		// Only a file with a backup entry restored, and none that is not, counts as a backup
		boolean bien = false;
		if (nomArchivo != null) {
			// borrar log y lck
			archivoBorra(archivoLOG);
			archivoBorra(archivoLCK);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(nomArchivo);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return false;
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
		        		byte[] datos = new byte[BBDD.bufferArchivo];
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
		        		destino = new BufferedOutputStream(fos, BBDD.bufferArchivo);
		        		while((cuenta = zis.read(datos, 0, BBDD.bufferArchivo)) != -1) {
		        			destino.write(datos, 0, cuenta);
		        		}
		        		destino.flush();
		        		destino.close();
		        		bien = true;
		        	}
		        	else {
		        		bien = false;
		        		System.out.println("File " + nomArchivo + " is not backup.");
		        		break;
		        	}
		    	}
		    }
			catch (FileNotFoundException e) {
				bien = false;
				e.printStackTrace();
			}
			catch (IOException e) {
				bien = false;
				e.printStackTrace();
			}
            try {
				zis.close();
				// An entry cut off by an error is closed here as well
				if (destino != null) destino.close();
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
			return bien;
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
			// Sin alguno de los archivos no se copia nada y la copia falla
			if (bien) {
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
			}
		} catch (IOException x) {
			bien = false;
			x.printStackTrace();
		} finally {
			try {
				if (aProperties != null) aProperties.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (aScript != null) aScript.close();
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
				return;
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
				bf.close();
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
					return;
				}
				BufferedReader br = new BufferedReader(fr);
				String linea = null;
				nlinea = 1;
				int nivel = 0;
				int nivelAnterior = 0;
				Vector<String> idPadreNivel = new Vector<String>();	// padre de los nodos en el nivel n, si no tiene padre = "NULL"
				idPadreNivel.add("NULL");
				Vector<Integer> posSigEnNivel = new Vector<Integer>();	// posición del siguiente nodo en cada nivel
				posSigEnNivel.add(0);	// raíz aún sin nodos: la primera línea suma uno y va en la posición 1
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
							while (nivel < linea.length() && linea.charAt(nivel) == '\t') nivel++;
							// una línea vacía o solo de tabulados no tiene enunciado: se salta
							if (nivel == linea.length()) {
								nlinea++;
								continue;
							}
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
									br.close();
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
				try {
					br.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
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
				if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoEvaluacion)
					sql = "DELETE FROM EVALUACIONES WHERE EVALUACIONES.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoClaustro)
					sql = "DELETE FROM CLAUSTROS WHERE CLAUSTROS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoConsejoEscolar)
					sql = "DELETE FROM C_ESCOLARES WHERE C_ESCOLARES.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoCitaConTutores) {
					// borrar primero los estudiantes
					sql = "DELETE FROM ESTUDIANTES_CITATUTORES WHERE ESTUDIANTES_CITATUTORES.EVENTO_CITATUTORES=" + idEvento + ";";
					sqlEjecuta(sql);
					// y luego la cita
					sql = "DELETE FROM CITAS_TUTORES WHERE CITAS_TUTORES.ID=" + idEvento + ";";
				}
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoETCP)
					sql = "DELETE FROM ETCPS WHERE ETCPS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoOtroTipo)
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
				" DELETE FROM EE_ESTUDIANTES;" +
				" DELETE FROM EVALUACIONES_EVALUABLES;" +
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
				if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoClaustro)
					sql = "UPDATE CLAUSTROS SET CLAUSTROS.ORDINARIO='" + String.valueOf(Ordinario).toUpperCase() + "'" +
							" WHERE CLAUSTROS.ID=" + idEvento + ";";
				else if (Integer.parseInt(respuesta.get(0).get(0)) == BBDD.idTipoConsejoEscolar)
					sql = "UPDATE C_ESCOLARES SET C_ESCOLARES.ORDINARIO='" + String.valueOf(Ordinario).toUpperCase() + "'" +
							" WHERE C_ESCOLARES.ID=" + idEvento + ";";
			}
			ejecucion = sqlEjecuta(sql);
		}
	}
	
	/**
	 * Clase para acceso y consultas a la base de datos
	 */
	/**
	 * sqlEjecutaUpdateTextDemorado guarda en la base de datos el texto del control de TextoDemorado,
	 * según el campo al que corresponda dicho control
	 */
	public void sqlEjecutaUpdateTextDemorado() {
		String sql=null;
		int ejecucion=-1;
		
		if (TextoDemorado.clase!=null && TextoDemorado.sqlId1!=null) {
			// Eventos
			if (PCuaderno.MiPCuaderno.evento.getTextAreaSumario()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVENTOS SET EVENTOS.SUMARIO='<<INFO>>' WHERE EVENTOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.evento.getTextAreaPreparativos()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVENTOS SET EVENTOS.PREPARATIVOS='<<INFO>>' WHERE EVENTOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.evento.getTextAreaConclusion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVENTOS SET EVENTOS.CONCLUSION='<<INFO>>' WHERE EVENTOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				
				// Cita tutores
			} else if (PCuaderno.MiPCuaderno.evento.getTextCitaTutoresRelacion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE CITAS_TUTORES SET CITAS_TUTORES.RELACION='<<INFO>>' WHERE CITAS_TUTORES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(PCuaderno.MiPCuaderno.evento.getFechaComboFecha().fechaSeleccionada());
				
				// Evaluaciones
			} else if (PCuaderno.MiPCuaderno.evento.getTextAreaEvaluacionDescripcion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUACIONES SET EVALUACIONES.DESCRIPCION='<<INFO>>' WHERE EVALUACIONES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(PCuaderno.MiPCuaderno.evento.getFechaComboFecha().fechaSeleccionada());
				
				// Otros eventos
			} else if (PCuaderno.MiPCuaderno.evento.getTextAreaOtroDescripcion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE OTROS_EVENTOS SET OTROS_EVENTOS.DESCRIPCION='<<INFO>>' WHERE OTROS_EVENTOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				
				// Evaluables
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextReferencia()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUABLES SET EVALUABLES.REFERENCIA='<<INFO>>' WHERE EVALUABLES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.evaluable.actualizarSoloListaEvaluables();
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextPeso()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUABLES SET EVALUABLES.PESO='<<INFO>>' WHERE EVALUABLES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextAreaEnunciado()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUABLES SET EVALUABLES.ENUNCIADO='<<INFO>>' WHERE EVALUABLES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				
				// Evaluaciones
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextAreaEvaluacionesObservaciones()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUACIONES_EVALUABLES SET EVALUACIONES_EVALUABLES.OBSERVACIONES='<<INFO>>' WHERE EVALUACIONES_EVALUABLES.ID="+consultarIdEvalEstudianteEvaluable(TextoDemorado.sqlId1,TextoDemorado.sqlId2)+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextEvaluacionesNota()==TextoDemorado.clase.ctrl) {
				String idEval=consultarIdEvalEstudianteEvaluable(TextoDemorado.sqlId1,TextoDemorado.sqlId2);
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				if (TextoDemorado.clase.ctrl.getText().equals("")) { // ha sido borrado el valor ¿de la nota?
					if (idEval!=null) { // lo había
						Vector<Vector<String>> evaluacion; // Vector de las evaluaciones correspondientes a esta evaluación-evaluable
						evaluacion=consultarEval(idEval); // consulto los datos de la evaluación
						if (evaluacion.get(0).get(4).equals("")) { // no hay ninguna otra observación
							borrarEvalEvaluable(idEval); // elimino la evaluación
							PCuaderno.MiPCuaderno.evaluable.actualizarNotaObservaciones(); // actualizo la lista de notas y evaluaciones del cuadro y su txt
							TextoDemorado.clase.ctrl.setFocus();
							TextoDemorado.clase.ctrl.setSelection(0);
						} else { // hay alguna otra observación
							sql=
									"UPDATE EVALUACIONES_EVALUABLES SET EVALUACIONES_EVALUABLES.NOTA='<<INFO>>' WHERE EVALUACIONES_EVALUABLES.ID="+idEval+";";
							ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>","0");
							TextoDemorado.modificaSinActualizar(TextoDemorado.clase.ctrl,"0");
							TextoDemorado.clase.ctrl.setFocus();
							TextoDemorado.clase.ctrl.setSelection(1);
						}
					}
				} else { // no ha sido borrado el valor ¿de la nota?
					String nota=TextoDemorado.clase.ctrl.getText();
					if (nota!=null) {
						if (idEval==null) { // no estaba ya insertada
							sql="INSERT INTO EVALUACIONES_EVALUABLES (EVALUABLE,NOTA,OBSERVACIONES,GRUPO) VALUES ("+TextoDemorado.sqlId2+","+"<<INFO>>"+",'','');";
							sql=sql.replaceFirst("<<INFO>>", String.valueOf(Numero.numeroDecimal(nota)));
							String id=sqlInsertarId("EVALUACIONES_EVALUABLES", sql);
							sql="INSERT INTO EE_ESTUDIANTES (E_EVALUABLE,ESTUDIANTE) VALUES (<<INFO>>,"+TextoDemorado.sqlId1+");";
							ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",id);
							PCuaderno.MiPCuaderno.evaluable.actualizarNotaObservaciones(); // actualizo la lista de notas y evaluaciones del cuadro y su txt
							TextoDemorado.clase.ctrl.setFocus();
							TextoDemorado.clase.ctrl.setSelection(1);
						} else { // ya estaba insertada
							sql=
									"UPDATE EVALUACIONES_EVALUABLES SET EVALUACIONES_EVALUABLES.NOTA='<<INFO>>' WHERE EVALUACIONES_EVALUABLES.ID="+idEval+";";
							ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",String.valueOf(Numero.numeroDecimal(nota)));
						}
					}
				}
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.evaluable.getTextEvaluacionGrupoNombre()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE EVALUACIONES_EVALUABLES SET EVALUACIONES_EVALUABLES.GRUPO='<<INFO>>' WHERE EVALUACIONES_EVALUABLES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.evaluable.actualizarGrupoEvaluacion();
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
				
				// Mantenimiento
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtDiaNoLectivoDescripcion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE DIASNOLECTIVOS SET DIASNOLECTIVOS.DESCRIPCION='<<INFO>>' WHERE DIASNOLECTIVOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Vector<String> noLectivo;
				noLectivo = consultarDiaNoLectivo(TextoDemorado.sqlId1);
				Calendar f=Fecha.fecha(noLectivo.get(2), noLectivo.get(3), noLectivo.get(4));
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(f);
				PCuaderno.MiPCuaderno.mantenimiento.actualizarDiasNoLectivosLista(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtTiposEvaluablesDescripcion()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TIPOS_EVALUABLE SET TIPOS_EVALUABLE.DESCRIPCION='<<INFO>>' WHERE TIPOS_EVALUABLE.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtTiposEvaluablesReferencia()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TIPOS_EVALUABLE SET TIPOS_EVALUABLE.REFERENCIA='<<INFO>>' WHERE TIPOS_EVALUABLE.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.mantenimiento.actualizarTiposEvaluablesLista(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtTiposEvaluablesPeso()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TIPOS_EVALUABLE SET TIPOS_EVALUABLE.PESO='<<INFO>>' WHERE TIPOS_EVALUABLE.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.mantenimiento.actualizarTiposEvaluablesLista(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtTiposEvaluablesMinimo()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TIPOS_EVALUABLE SET TIPOS_EVALUABLE.MINIMO='<<INFO>>' WHERE TIPOS_EVALUABLE.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",String.valueOf(Numero.numeroDecimal(TextoDemorado.clase.ctrl.getText()))); 
				
				// Programación - Nodo
			} else if (PCuaderno.MiPCuaderno.programacion.getTextSumario()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE PROGRAMACION_NODO SET PROGRAMACION_NODO.SUMARIO='<<INFO>>' WHERE PROGRAMACION_NODO.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.programacion.getTextDuracion()==TextoDemorado.clase.ctrl) {
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				Vector<Vector<String>> temporal;
				String duracion=null;
				temporal=consultarProgramacionDuracionNodo(TextoDemorado.sqlId1,TextoDemorado.sqlId2);
				if (TextoDemorado.clase.ctrl.getText().equals("")) {
					if ((temporal!=null) && (temporal.size()>0)) {
						borrarProgramacionDuracionNodo(temporal.get(0).get(0),temporal.get(0).get(1));
					}
					duracion="0";
				} else {
					if (temporal!=null) {
						if (temporal.size()>0) {
							sql=
									"UPDATE PROGRAMACION_TEMPORAL SET PROGRAMACION_TEMPORAL.DURACION='<<INFO>>' WHERE PROGRAMACION_TEMPORAL.NODO="+TextoDemorado.sqlId1+" AND PROGRAMACION_TEMPORAL.CLASE="+TextoDemorado.sqlId2+";";
						} else {
							sql="INSERT INTO PROGRAMACION_TEMPORAL (NODO,CLASE,DURACION) VALUES ("+TextoDemorado.sqlId1+","+TextoDemorado.sqlId2+","+"<<INFO>>"+");";
						}
					}
					duracion=Numero.validarNumeroEntero(TextoDemorado.clase.ctrl.getText(),null,false);
					ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",String.valueOf(Numero.numeroEntero(duracion)));
				}
				PCuaderno.MiPCuaderno.programacion.getTreeConIdIndice().actualizaDuracion(PCuaderno.MiPCuaderno.programacion.getTreeConIdIndice().getNodo(TextoDemorado.sqlId1),Numero.numeroEntero(duracion));
				PCuaderno.MiPCuaderno.programacion.actualizarTerminaNodo();
				PCuaderno.MiPCuaderno.programacion.actualizarRequeridoTotal();
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
				
				// Matrícula
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtEnsenanzaRef()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE ENSENANZAS SET ENSENANZAS.REFERENCIA='<<INFO>>' WHERE ENSENANZAS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarEnsenanzas(TextoDemorado.sqlId1);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtEnsenanza()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE ENSENANZAS SET ENSENANZAS.DESCRIPCION='<<INFO>>' WHERE ENSENANZAS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtTituloRef()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TITULOS SET TITULOS.REFERENCIA='<<INFO>>' WHERE TITULOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarTitulos(TextoDemorado.sqlId1);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtTitulo()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE TITULOS SET TITULOS.DESCRIPCION='<<INFO>>' WHERE TITULOS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtNivelRef()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE NIVELES SET NIVELES.REFERENCIA='<<INFO>>' WHERE NIVELES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarNiveles(TextoDemorado.sqlId1);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtClaseRef()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE CLASES SET CLASES.REFERENCIA='<<INFO>>' WHERE CLASES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarClases(TextoDemorado.sqlId1);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtMateriaRef()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE MATERIAS SET MATERIAS.REFERENCIA='<<INFO>>' WHERE MATERIAS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarMaterias(TextoDemorado.sqlId1);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtMateria()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE MATERIAS SET MATERIAS.DESCRIPCION='<<INFO>>' WHERE MATERIAS.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtEstudianteNombre()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE ESTUDIANTES SET ESTUDIANTES.NOMBRE='<<INFO>>' WHERE ESTUDIANTES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarEstudiantes(null);
				PCuaderno.MiPCuaderno.matricula.actualizarMatriculados(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtEstudianteApellidos()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE ESTUDIANTES SET ESTUDIANTES.APELLIDOS='<<INFO>>' WHERE ESTUDIANTES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.matricula.actualizarEstudiantes(null);
				PCuaderno.MiPCuaderno.matricula.actualizarMatriculados(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.matricula.getTxtEstudianteDatos()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE ESTUDIANTES SET ESTUDIANTES.DATOS='<<INFO>>' WHERE ESTUDIANTES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtProfesorNombre()==TextoDemorado.clase.ctrl) { // ¿Y si hubiera clases? ¿Es bloqueante?
				sql=
						"UPDATE PROFESORES SET PROFESORES.NOMBRE='<<INFO>>' WHERE PROFESORES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.mantenimiento.actualizarProfesoresLista(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtProfesorApellidos()==TextoDemorado.clase.ctrl) { // ¿Y si hubiera clases? ¿Es bloqueante?
				sql=
						"UPDATE PROFESORES SET PROFESORES.APELLIDOS='<<INFO>>' WHERE PROFESORES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
				Point posicion;
				posicion=TextoDemorado.clase.ctrl.getSelection();
				PCuaderno.MiPCuaderno.mantenimiento.actualizarProfesoresLista(null);
				TextoDemorado.clase.ctrl.setFocus();
				TextoDemorado.clase.ctrl.setSelection(posicion);
			} else if (PCuaderno.MiPCuaderno.mantenimiento.getTxtProfesorDatos()==TextoDemorado.clase.ctrl) {
				sql=
						"UPDATE PROFESORES SET PROFESORES.DATOS='<<INFO>>' WHERE PROFESORES.ID="+TextoDemorado.sqlId1+";";
				ejecucion=sqlEjecutaReemplazando(sql,"<<INFO>>",TextoDemorado.clase.ctrl.getText());
			}
		}
	}; // de sqlEjecutaUpdateTextDemorado()
	
	
	private static String literal(String valor) {
		return valor==null?null:valor.replace("'", "''");
	}
	
	public int sqlEjecutaReemplazando(String sql, String exp, String valor) {
		sql=sql.replaceFirst(exp, java.util.regex.Matcher.quoteReplacement(literal(valor)));
		return sqlEjecuta(sql);
	}
	
	public void modificarHoraEvento(String idEvento, Calendar hora) {
		int ejecucion=-1;
		if (idEvento!=null && hora!=null && 
				!idEvento.equals("")) {
			String sql=
				"UPDATE EVENTOS SET EVENTOS.HORA='"+Fecha.bbddSoloHora(hora)+"'"+
				" WHERE EVENTOS.ID="+idEvento+";";
			ejecucion=sqlEjecuta(sql);
		}
	}
	
	public void modificarFechaHoraEvaluable(String idEvaluable, Calendar Ff, String idUhF) {
		int ejecucion=-1;
		if (idEvaluable!=null && Ff!=null && idUhF!=null &&
				!idEvaluable.equals("") && !idUhF.equals("")) {
			String sql=
				"UPDATE EVALUABLES SET EVALUABLES.DIA_FIN='"+Fecha.bbddSoloDia(Ff)+"'"+
				", EVALUABLES.UH_FIN="+idUhF+
				" WHERE EVALUABLES.ID="+idEvaluable+";";
			ejecucion=sqlEjecuta(sql);
		}
	}
	
	public void modificarFechaEvento(String idEvento, Calendar fecha) {
		int ejecucion=-1;
		if (idEvento!=null && fecha!=null && 
				!idEvento.equals("")) {
			String sql=
				"UPDATE EVENTOS SET EVENTOS.DIA='"+Fecha.bbddSoloDia(fecha)+"'"+
				" WHERE EVENTOS.ID="+idEvento+";";
			ejecucion=sqlEjecuta(sql);
		}
	}
	
	public String insertarEvento(Integer idTipo, Calendar fecha,
			String preparativos, String sumario, String conclusion) {
		String id=null;
		String sql=null;
		if (idTipo==null || fecha==null || idTipo<0) {
			
		}
		else {
			sql="INSERT INTO EVENTOS (DIA,HORA,SUMARIO,PREPARATIVOS,CONCLUSION,TIPO) VALUES ('"+
			  Fecha.bbddSoloDia(fecha)+"','"+Fecha.bbddSoloHora(fecha)+"','"+
			  (sumario!=null?literal(sumario):"")+"','"+(preparativos!=null?literal(preparativos):"")+"','"+
			  (conclusion!=null?literal(conclusion):"")+"',"+idTipo+");";
			id=sqlInsertarId("EVENTOS",sql);
	
			if (id!=null && !id.equals("")) {
				if (idTipo==BBDD.idTipoEvaluacion) {				//Son evaluaciones
					String clase=MateriaClase.getIdClaseDeTrabajo();
					if (clase==null) {
						clase=consultarClase(null,null).get(0).get(0);
					}
					sql="INSERT INTO EVALUACIONES (ID,DESCRIPCION,CLASE) VALUES "+
					"("+id+",'',"+clase+");";
				}
				else if (idTipo==BBDD.idTipoClaustro) {			//Son claustros
					sql="INSERT INTO CLAUSTROS (ID,ORDINARIO) VALUES ("+id+",true);";
				}
				else if (idTipo==BBDD.idTipoConsejoEscolar) {			//Son consejos escolares
					sql="INSERT INTO C_ESCOLARES (ID,ORDINARIO) VALUES ("+id+",true);";
				}
				else if (idTipo==BBDD.idTipoCitaConTutores) {			//Son citas con los tutores
					sql="INSERT INTO CITAS_TUTORES (ID,RELACION) VALUES ("+id+",'');";
				}
				else if (idTipo==BBDD.idTipoETCP) {			//Son ETCPs
					sql="INSERT INTO ETCPS (ID) VALUES ("+id+");";
				}
				else if (idTipo==BBDD.idTipoOtroTipo) {			//Son otros eventos
					sql="INSERT INTO OTROS_EVENTOS (ID,DESCRIPCION) VALUES ("+id+",'');";
				}
				sqlEjecuta(sql);
			}
		}
		return id;
	}
	
	public String insertarEvaluable(Calendar fecha, String idUH, 
			String referencia, String enunciado, Integer peso,
			Integer tipo, Integer recupera) {
		String id=null;
		String sql=null;
		if (fecha==null || referencia==null || enunciado==null || 
				peso==null || tipo==null) {
			
		}
		else {
			sql="INSERT INTO EVALUABLES (DIA_FIN,UH_FIN,REFERENCIA,ENUNCIADO,"+
			    "PESO,TIPO,RECUPERA) VALUES ('"+
					Fecha.bbddSoloDia(fecha)+"',"+
					(idUH==null?consultarIdUHoraria(fecha):idUH)+",'"+literal(referencia)+"','"+
					literal(enunciado)+"',"+peso+","+tipo+","+
					(recupera==null?"NULL":recupera)+");";
			id=sqlInsertarId("EVALUABLES",sql);
		}
		return id;
	}
	
	public String insertarEvaluable(String tipo) { //Inserta un nuevo Evaluable del tipo indicado
		String id=null;
		String sql=null;
		if (tipo==null || tipo.equals("")) {
			
		}
		else {
			Calendar fecha=null;
			if ((Parcial.getParcialEstricto(Fecha.fechaDeTrabajo)==-1) &&
					  (Parcial.getParcial(Fecha.fechaDeTrabajo)!=-1)) {
				fecha=Parcial.getFechaInicioParcial(Parcial.getParcial(Fecha.fechaDeTrabajo));
				fecha=Fecha.getFechaHoraLaboralOSiguiente(fecha, true);
			}
			else {
				fecha=(Calendar)Fecha.fechaDeTrabajo.clone();
				fecha=Fecha.getFechaHoraLaboralOSiguiente(fecha, true);
				if ((Parcial.getParcialEstricto(fecha)==-1) && 
					  (Parcial.getParcial(fecha)!=-1)) {
					fecha=Parcial.getFechaInicioParcial(
							Parcial.getParcial(Fecha.fechaDeTrabajo));
					fecha=Fecha.getFechaHoraLaboralOSiguiente(fecha, true);
				}
			}			
			sql="INSERT INTO EVALUABLES (DIA_FIN,UH_FIN,REFERENCIA,"+
			"ENUNCIADO,PESO,TIPO) VALUES ('"+Fecha.bbddSoloDia(fecha)+"',"+
			consultarIdUHoraria(fecha)+",'','',1,"+tipo+");";
			id=sqlInsertarId("EVALUABLES",sql);
		}
		return id;
	}
	
	public Vector<Vector<String>> consultarEstudiantesTutoriaProfesor(String idProfesor) {
		Vector<Vector<String>> tabla=null;
		if (idProfesor!=null && !idProfesor.equals("")) {
			String sql=
			"SELECT DISTINCT ESTUDIANTES.ID,ESTUDIANTES.NOMBRE,ESTUDIANTES.APELLIDOS "+
			"FROM ESTUDIANTES,CLASES "+
			"WHERE ESTUDIANTES.CLASE=CLASES.ID "+
			"AND CLASES.TUTOR="+idProfesor+" "+
			"ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
			tabla=sqlConsulta(sql);		
		}		
		return tabla;
	}
	
	public String consultarIdClaseTutoria(String idProfesor) {
		String resultado=null;
		Vector<Vector<String>> tabla=null;
		String sql=
			"SELECT CLASES.ID "+
			"FROM CLASES "+
			"WHERE CLASES.TUTOR="+idProfesor+";";
		tabla=sqlConsulta(sql);	
		if (tabla!=null && tabla.size()>0) {
			resultado=tabla.get(0).get(0);
		}
		return resultado;
	}

	public String consultarIdPropio() {
		String id=null;
		Vector<Vector<String>> usuario=null;
		String sql=
			"SELECT * "+
			"FROM USUARIO;";
		usuario=sqlConsulta(sql);
		if (usuario!=null && usuario.size()>0) {
			id=usuario.get(0).get(0);
		}
		return id;
	}
	
	public void insertarUsuario(String id) {
		int ejecucion=0;
		if (id!=null && !id.equals("")) {		//Se ha seleccionado un profesor
			if (consultarIdPropio()==null) {	//El usuario no es anterior	
				String sql=
					"INSERT INTO USUARIO (PROFESOR) VALUES ("+
					id+");";
				ejecucion=sqlEjecuta(sql);
			}
		}
	}
	
	public String insertarProfesor(String nombre, String apellidos, String datos) {
		String id=null;
		if (nombre!=null && apellidos!=null && apellidos!=null && !nombre.equals("")) {
			//Contiene datos válidos para insertar un nuevo profesor
			String sql=
				"INSERT INTO PROFESORES (NOMBRE,APELLIDOS,DATOS) VALUES ('"+
				literal(nombre)+"','"+literal(apellidos)+"',"+literalSql(datos)+");";
			id=sqlInsertarId("PROFESORES",sql);
		}
		return id;
	}
	
	//Borra el profesor indicado si no es tutor de ninguna clase
	public void borrarProfesor(String idProfesor) {
		int ejecucion=-1;
		if (idProfesor!=null && !idProfesor.equals("")) {
			String claseTutoria=consultarIdClaseTutoria(idProfesor); //Debería ser NULL
			if (claseTutoria==null) {		//Si el profesor no tutoriza una clase
				String sql=
				"DELETE FROM PROFESORES "+
				"WHERE PROFESORES.ID="+idProfesor+";";
				ejecucion=sqlEjecuta(sql);
			}
		}		
	}
	
	public Vector<Vector<String>> consultarProfesor(String id) {
		Vector<Vector<String>> tabla=null;
		String sql=
			"SELECT PROFESORES.ID,PROFESORES.NOMBRE,PROFESORES.APELLIDOS,"+
			"PROFESORES.DATOS,USUARIO.PROFESOR IS NOT NULL FROM PROFESORES LEFT JOIN USUARIO ON PROFESORES.ID=USUARIO.PROFESOR"+
			(id!=null?" WHERE PROFESORES.ID="+id:"")+" "+
			"ORDER BY PROFESORES.APELLIDOS,PROFESORES.NOMBRE;";
	  tabla=sqlConsulta(sql);
	  return tabla;
	}
	
	public Vector<Vector<String>> consultarEventosTipoDia(String tipo, Calendar fecha) {
		String sql=
			"SELECT EVENTOS.ID,DAYOFMONTH(EVENTOS.DIA),MONTH(EVENTOS.DIA),YEAR(EVENTOS.DIA), "+
			"HOUR(EVENTOS.HORA),MINUTE(EVENTOS.HORA), EVENTOS.SUMARIO,EVENTOS.PREPARATIVOS, "+
			"EVENTOS.CONCLUSION,TIPOS_EVENTO.ID,TIPOS_EVENTO.DESCRIPCION,TIPOS_EVENTO.COLOR "+
			" FROM EVENTOS, TIPOS_EVENTO "+
			"WHERE EVENTOS.TIPO=TIPOS_EVENTO.ID"+
			((tipo!=null)?(
				(Integer.parseInt(tipo)!=BBDD.idTipoTodos)?(
					" AND EVENTOS.TIPO="+tipo
				):("")
			):(""))+
			" AND EVENTOS.DIA='"+(fecha!=null?Fecha.bbddSoloDia(fecha):Fecha.bbddSoloDia(Fecha.inicioCurso))+"'"+
			" ORDER BY EVENTOS.DIA,EVENTOS.HORA;";
		return sqlConsulta(sql);
	}
	
	public Vector<Vector<String>> consultarEventosTipoDesdeFecha(String tipo, Calendar fecha) {
		String sql=
			"SELECT EVENTOS.ID,DAYOFMONTH(EVENTOS.DIA),MONTH(EVENTOS.DIA),YEAR(EVENTOS.DIA), "+
			"HOUR(EVENTOS.HORA),MINUTE(EVENTOS.HORA), EVENTOS.SUMARIO,EVENTOS.PREPARATIVOS, "+
			"EVENTOS.CONCLUSION,TIPOS_EVENTO.ID,TIPOS_EVENTO.DESCRIPCION,TIPOS_EVENTO.COLOR "+
			" FROM EVENTOS, TIPOS_EVENTO "+
			"WHERE EVENTOS.TIPO=TIPOS_EVENTO.ID"+
			((tipo!=null)?(
				(Integer.parseInt(tipo)!=BBDD.idTipoTodos)?(
					" AND EVENTOS.TIPO="+tipo
				):("")
			):(""))+
			" AND EVENTOS.DIA>='"+(fecha!=null?Fecha.bbddSoloDia(fecha):Fecha.bbddSoloDia(Fecha.inicioCurso))+"'"+
			" ORDER BY EVENTOS.DIA,EVENTOS.HORA;";
		return sqlConsulta(sql);
	}
	
	public Vector<Vector<String>> consultarTiposEvento() {
		String sql=
			"SELECT ID,DESCRIPCION,COLOR,BBDD FROM TIPOS_EVENTO;";
		return sqlConsulta(sql);
	}
	
	public Vector<Vector<String>> consultarEstudiantesCitaTutores(String idCitaTutores) {
		Vector<Vector<String>> tabla=null;
		if (idCitaTutores!=null) {
			String sql=
			"SELECT ESTUDIANTES.ID,ESTUDIANTES.NOMBRE,ESTUDIANTES.APELLIDOS "+
			"FROM ESTUDIANTES_CITATUTORES,ESTUDIANTES "+
			"WHERE ESTUDIANTES_CITATUTORES.ESTUDIANTE=ESTUDIANTES.ID "+
			"AND ESTUDIANTES_CITATUTORES.EVENTO_CITATUTORES="+idCitaTutores+" "+
			"ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
			tabla=sqlConsulta(sql);
		}
		return tabla;
	}

	public Vector<String> consultarIdEstudiantesCitaTutores(String idCitaTutores) {
		Vector<String> registro=null;
		if (idCitaTutores!=null) {
			String sql=
			"SELECT ESTUDIANTES.ID "+
			"FROM ESTUDIANTES_CITATUTORES,ESTUDIANTES "+
			"WHERE ESTUDIANTES_CITATUTORES.ESTUDIANTE=ESTUDIANTES.ID "+
			"AND ESTUDIANTES_CITATUTORES.EVENTO_CITATUTORES="+idCitaTutores+" "+
			"ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
			registro=sqlConsulta1Columna(sql);
		}
		return registro;
	}

	public Vector<Vector<String>> consultarEventoTipoDatos(String id, int tipo) {
		Vector<Vector<String>> tabla=null;
		String sql=null;
		if (id!=null && !id.equals("")&& tipo>=0) {
			if (tipo==BBDD.idTipoEvaluacion) {			//EVALUACIONES
				sql=
				"SELECT EVALUACIONES.ID,EVALUACIONES.DESCRIPCION, CLASES.ID, "+
				"NIVELES.REFERENCIA, CLASES.REFERENCIA,TITULOS.REFERENCIA,PROFESORES.APELLIDOS,"+
				"PROFESORES.NOMBRE "+
				"FROM EVALUACIONES,CLASES,PROFESORES,NIVELES,TITULOS "+
				"WHERE EVALUACIONES.ID="+id+" AND CLASES.ID=EVALUACIONES.CLASE"+
				" AND CLASES.TUTOR=PROFESORES.ID AND CLASES.NIVEL=NIVELES.ID "+
				"AND NIVELES.TITULO=TITULOS.ID;";
			}
			else if (tipo==BBDD.idTipoClaustro) {			//CLAUSTROS
				sql=
				"SELECT ID,ORDINARIO "+
				"FROM CLAUSTROS "+
				"WHERE ID="+id+";";
			}
			else if (tipo==BBDD.idTipoConsejoEscolar) {			//C_ESCOLARES
				sql=
				"SELECT ID,ORDINARIO "+
				"FROM C_ESCOLARES "+
				"WHERE ID="+id+";";
			}
			else if (tipo==BBDD.idTipoCitaConTutores) {			//CITAS_TUTORES
				sql=
				"SELECT ID,RELACION "+
				"FROM CITAS_TUTORES WHERE CITAS_TUTORES.ID="+id+";";
			}
			else if (tipo==BBDD.idTipoETCP) {			//ETCPs
				sql=
				"SELECT ID FROM ETCPS WHERE ID="+id+";";
			}
			else if (tipo==BBDD.idTipoOtroTipo) {			//OTROS_EVENTOS
				sql=
				"SELECT ID,DESCRIPCION "+
				"FROM OTROS_EVENTOS WHERE ID="+id+";";
			}
			if (sql!=null) {
				tabla=sqlConsulta(sql);
			}
		}
		return tabla;
	}
	
	public Vector<Vector<String>> consultarEvento(String id) {
		Vector<Vector<String>> tabla=null;
		String sql=
			"SELECT EVENTOS.ID,DAYOFMONTH(EVENTOS.DIA),MONTH(EVENTOS.DIA),YEAR(EVENTOS.DIA), "+
			"HOUR(EVENTOS.HORA),MINUTE(EVENTOS.HORA), EVENTOS.SUMARIO,EVENTOS.PREPARATIVOS, "+
			"EVENTOS.CONCLUSION,TIPOS_EVENTO.ID,TIPOS_EVENTO.DESCRIPCION,TIPOS_EVENTO.COLOR "+
			" FROM EVENTOS, TIPOS_EVENTO "+
			"WHERE EVENTOS.TIPO=TIPOS_EVENTO.ID"+
			(id!=null?" AND EVENTOS.ID="+id:"")+
			" ORDER BY EVENTOS.DIA,EVENTOS.HORA;";
		tabla=sqlConsulta(sql);
		return tabla;
	}
	
	public boolean consultarUHvacio(String	idMateriaClase) {
		//Devuelve TRUE si la MateriaClase	idMateriaClase no tiene ninguna UH definida
		//en la semana
		boolean resultado=true;
		Vector<Vector<String>> tabla=null;
		String sql=
			"SELECT ID FROM UH_SEMANA"+				//UH DE TODA LA SEMANA
			(idMateriaClase!=null?
			" WHERE UH_SEMANA.MATERIACLASE="+
			idMateriaClase:"")+
			" LIMIT 1;";
		tabla=sqlConsulta(sql);
		if (tabla!=null && tabla.size()>0) {
			resultado=false; 				//Hay al menos una UH definida
		}	
		return resultado;
	}
	
	public Vector<Vector<String>> consultarUHOrdenadaMateriaClase(String	idMateriaClase, int diaSemana) {
		//Devuelve ordenados todos los IDs, HORA,MINUTO Inicio y Fin de las UH definidas en 
		//la MateriaClase	idMateriaClase, para un Día de la Semana diaSemana;
		Vector<Vector<String>> tabla=null;
		if (idMateriaClase!=null && !idMateriaClase.equals("") && diaSemana>=0) {
			String sql=
				"SELECT UH_SEMANA.ID,HOUR(UH_SEMANA.INICIO),MINUTE(UH_SEMANA.INICIO),HOUR(UH_SEMANA.FIN),"+
				"MINUTE(UH_SEMANA.FIN) FROM UH_SEMANA "+
				"WHERE UH_SEMANA.MATERIACLASE="+idMateriaClase +" AND UH_SEMANA.DIA_SEMANA="+diaSemana+
				" ORDER BY UH_SEMANA.INICIO;";
			tabla=sqlConsulta(sql);
		}
		return tabla;
	}
	
	public Vector<Vector<String>> consultarUHMateriaClaseDiaDesdeHora(String idMateriaClase, Calendar fecha) {
		//Devuelve ordenados todos los IDs, HORA,MINUTO Inicio y Fin de las UH definidas en la
		//MateriaClase idMateriaClase, para el Día de la Semana de la fecha, desde su HORA
		Vector<Vector<String>> tabla=null;
		if (idMateriaClase!=null && fecha!=null && !idMateriaClase.equals("")) {
			String sql=
				"SELECT UH_SEMANA.ID,HOUR(UH_SEMANA.INICIO),MINUTE(UH_SEMANA.INICIO),HOUR(UH_SEMANA.FIN),MINUTE(UH_SEMANA.FIN) "+
				"FROM UH_SEMANA "+
				"WHERE UH_SEMANA.MATERIACLASE="+idMateriaClase+
				" AND UH_SEMANA.DIA_SEMANA="+fecha.get(Calendar.DAY_OF_WEEK)+
				" AND UH_SEMANA.FIN>'"+Fecha.bbddSoloHora(fecha)+"' "+
				"ORDER BY UH_SEMANA.INICIO;";
			tabla=sqlConsulta(sql);
		}
		return tabla;
	}
	
	public Vector<Vector<String>> consultarUHMateriaClase(String idMateria, String idClase) {
		Vector<Vector<String>> tabla=null;
		String sql=
			"SELECT UH_SEMANA.ID,UH_SEMANA.MATERIACLASE,HOUR(UH_SEMANA.INICIO),MINUTE(UH_SEMANA.INICIO),"+
			"HOUR(UH_SEMANA.FIN),MINUTE(UH_SEMANA.FIN),UH_SEMANA.DIA_SEMANA FROM UH_SEMANA,MATERIA_CLASE "+
			"WHERE UH_SEMANA.MATERIACLASE=MATERIA_CLASE.ID"+
			(idMateria!=null?
			" AND MATERIA_CLASE.MATERIA="+idMateria:"")+
			(idClase!=null?
			" AND MATERIA_CLASE.CLASE="+idClase:"")+
			" ORDER BY UH_SEMANA.INICIO;";
		tabla=sqlConsulta(sql);
		return tabla;
	}
	
	/**
	 * Builds SQL text by concatenation and runs it through sqlConsulta and sqlEjecuta; ids are passed
	 * through numeroId before they go into the SQL text.
	 */


	/**
	 * Deletes an hour and everything hanging from it, children before parents: student links,
	 * evaluations, evaluable nodes, evaluables, then the hour itself. All statements go as one
	 * string to a single sqlEjecuta call.
	 */
	public void borrarUH(String idUH) {
		int ejecucion = -1;
		Vector <String> evaluables = null;
		Vector <String> evalEvaluables = null;
		
		if (idUH != null && !idUH.equals("")) {
			String sql = "SELECT EVALUABLES.ID"+
					" FROM EVALUABLES"+
					" WHERE EVALUABLES.UH_FIN="+numeroId(idUH)+";";
			evaluables = sqlConsulta1Columna (sql);
			// Clears the SELECT text so the deletes appended below don't start with it.
			sql = "";
			if (evaluables != null && evaluables.size() > 0) {
				for (int j=0; j<evaluables.size(); j++) {
					evalEvaluables = consultarEvaluacionesEvaluable(evaluables.get(j));
					if (evalEvaluables != null && evalEvaluables.size() > 0) {
						for (int i=0; i<evalEvaluables.size(); i++) {
							sql += "DELETE FROM EE_ESTUDIANTES"+
									" WHERE E_EVALUABLE="+numeroId(evalEvaluables.get(i))+
									";";
							sql += "DELETE FROM EVALUACIONES_EVALUABLES"+
									" WHERE ID="+numeroId(evalEvaluables.get(i))+
									";";
						}
					}
					sql += "DELETE FROM EVALUABLES_NODOS"+
							" WHERE EVALUABLE="+numeroId(evaluables.get(j))+
							";";
					sql += "DELETE FROM EVALUABLES"+
							" WHERE ID="+numeroId(evaluables.get(j))+
							";";
				}
			}
			sql += "DELETE FROM UH_SEMANA"+
					" WHERE ID="+numeroId(idUH)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * Adds a one-hour slot for the subject on that day. For example, it gives 10:30–11:30 when the
	 * latest hour ends at 10:30, or 8:00–9:00 on an empty day. Returns the new id, or null when an
	 * argument is missing or empty.
	 */
	public String insertarUHsiguiente(String idMateriaClase, String idDiaSemana) {
		String id = null;
		
		Vector<Vector<String>> uhs = null;
		
		if (idMateriaClase != null && idDiaSemana != null && !idMateriaClase.equals("") && !idDiaSemana.equals("")) {
			Calendar inicio = null;
			Calendar fin = null;
			// Ordered by FIN so the last row has the latest end among all hours of the day,
			// whatever their subject.
			String sql = "SELECT HOUR(FIN),MINUTE(FIN)"+
					" FROM UH_SEMANA"+
					" WHERE UH_SEMANA.DIA_SEMANA="+numeroId(idDiaSemana)+
					" ORDER BY FIN ASC;";
			uhs = sqlConsulta(sql);
			// The new hour starts when the last one of that day ends, or at 8:00
			if (uhs != null && uhs.size() != 0) {
				inicio = Fecha.hora(uhs.lastElement().get(0),uhs.lastElement().get(1));
			} else {
				inicio = Fecha.hora(8,0);
			}
			// Cloned so that adding the hour to fin leaves inicio unchanged.
			fin = (Calendar)inicio.clone();
			fin.add(Calendar.HOUR_OF_DAY,1);
			sql  = "INSERT INTO UH_SEMANA ("+
					"MATERIACLASE,"+
					"DIA_SEMANA,"+
					"INICIO,"+
					"FIN) VALUES ("+
					numeroId(idMateriaClase)+","+
					numeroId(idDiaSemana)+",'"+
					Fecha.bbddSoloHora(inicio)+"','"+
					Fecha.bbddSoloHora(fin)+"');";
			id = sqlInsertarId("UH_SEMANA", sql);
		}
		
		return id;
	}
	
	/**
	 * Returns true, meaning overlapping, when any time field is null or empty. The bounds are
	 * compared strictly, so hours that only touch, like 9:00–10:00 and 10:00–11:00, don't count as
	 * overlapping.
	 */
	public boolean consultarUHsolapada(String idUH, String idDiaSemana, String horaInicio, String minutoInicio, String horaFin, String minutoFin) {
		boolean resultado = true;
		
		Vector<Vector<String>> tabla = null;
		
		if (idDiaSemana != null && horaInicio != null && minutoInicio != null && horaFin != null && minutoFin != null
				&& !idDiaSemana.equals("") && !horaInicio.equals("") && !minutoInicio.equals("") && !horaFin.equals("") && !minutoFin.equals("")) {
			resultado = false;
			String inicio = Fecha.bbddSoloHora(Fecha.hora(horaInicio,minutoInicio)); 
			String fin = Fecha.bbddSoloHora(Fecha.hora(horaFin,minutoFin));
			// Other hours of the same day that overlap the given interval
			String sql = "SELECT UH_SEMANA.ID"+
					" FROM UH_SEMANA"+
					" WHERE UH_SEMANA.ID<>"+numeroId(idUH)+
					" AND UH_SEMANA.DIA_SEMANA="+numeroId(idDiaSemana)+
					" AND ((INICIO<'"+inicio+"' AND FIN>'"+inicio+"')"+
					" OR (INICIO<'"+fin+"' AND FIN>'"+fin+"')"+
					" OR (INICIO='"+inicio+"' AND FIN='"+fin+"')"+
					" OR (INICIO>='"+inicio+"' AND FIN<='"+fin+"')"+
					" OR (INICIO<'"+inicio+"' AND FIN>'"+fin+"'));";
			tabla = sqlConsulta(sql);
			if (tabla != null && tabla.size() > 0) {
				resultado = true;
			}
		}
		
		return resultado;
	}

	public void modificarUH(String idUH, String idDiaSemana, String idMateriaClase, String horaInicio, String minutoInicio, String horaFin, String minutoFin) {
		int ejecucion = -1;
		
		if (idDiaSemana != null && idMateriaClase != null && horaInicio != null && minutoInicio != null && horaFin != null && minutoFin != null
				&& !idDiaSemana.equals("") && !idMateriaClase.equals("") && !horaInicio.equals("") && !minutoInicio.equals("") && !horaFin.equals("") && !minutoFin.equals("")) {
			String sql = "UPDATE UH_SEMANA"+
					" SET DIA_SEMANA="+numeroId(idDiaSemana)+
					",MATERIACLASE="+numeroId(idMateriaClase)+
					",INICIO='"+Fecha.bbddSoloHora(Fecha.hora(horaInicio,minutoInicio))+"'"+
					",FIN='"+Fecha.bbddSoloHora(Fecha.hora(horaFin,minutoFin))+"'"+
					" WHERE UH_SEMANA.ID="+numeroId(idUH)+";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	public Vector<Vector<String>> consultarUHMateriaClase(String idMateriaClase) {
		Vector<Vector<String>> tabla = null;
		
		if (idMateriaClase != null && !idMateriaClase.equals("")) {
			String sql = "SELECT "+
						"UH_SEMANA.ID,"+
						"UH_SEMANA.DIA_SEMANA,"+
						"HOUR(UH_SEMANA.INICIO),"+
						"MINUTE(UH_SEMANA.INICIO),"+
						"HOUR(UH_SEMANA.FIN),"+
						"MINUTE(UH_SEMANA.FIN)"+
					" FROM UH_SEMANA"+
					" WHERE UH_SEMANA.MATERIACLASE="+numeroId(idMateriaClase)+
					" ORDER BY UH_SEMANA.INICIO;";
			tabla = sqlConsulta(sql);
		}
		
		return tabla;
	}

	/**
	 * DAY_OF_WEEK counts 1 for Sunday up to 7 for Saturday, so DIA_SEMANA must use that numbering.
	 * An hour matches when INICIO <= time < FIN, so at 10:00 an hour 9:00–10:00 is skipped and
	 * 10:00–11:00 is found. Returns the first match or null.
	 */
	public String consultarIdUHoraria(Calendar fecha) {
		Vector<Vector<String>> tabla = null;
		String resultado = null;
		
		String sql= "SELECT UH_SEMANA.ID"+
				" FROM UH_SEMANA"+
				" WHERE UH_SEMANA.DIA_SEMANA="+fecha.get(Calendar.DAY_OF_WEEK)+
				" AND UH_SEMANA.INICIO<='"+Fecha.bbddSoloHora(fecha)+"'"+
				" AND UH_SEMANA.FIN>'"+Fecha.bbddSoloHora(fecha)+"';";
		tabla = sqlConsulta(sql);
		if (tabla != null && tabla.size()>0 && tabla.get(0)!= null) {
			resultado = tabla.get(0).get(0);
		}
		
		return resultado;
	}

	
	/**
	 * A null diaSemana or idUH drops that filter; with both null, every hour is listed with its
	 * subject, class, level, title and teaching references.
	 */
	public Vector<Vector<String>> consultarUH(String diaSemana, String idUH, boolean ordenDiaSemana) {
		Vector<Vector<String>> tabla = null;
		
		String sql = "SELECT UH_SEMANA.ID,UH_SEMANA.MATERIACLASE,UH_SEMANA.DIA_SEMANA,HOUR(UH_SEMANA.INICIO),MINUTE(UH_SEMANA.INICIO),HOUR(UH_SEMANA.FIN),MINUTE(UH_SEMANA.FIN),MATERIAS.REFERENCIA,NIVELES.REFERENCIA,CLASES.REFERENCIA,TITULOS.REFERENCIA,ENSENANZAS.REFERENCIA" + 
				" FROM UH_SEMANA,MATERIA_CLASE,MATERIAS,CLASES,NIVELES,TITULOS,ENSENANZAS" + 
				" WHERE UH_SEMANA.MATERIACLASE=MATERIA_CLASE.ID" + 
				" AND MATERIA_CLASE.MATERIA=MATERIAS.ID" + 
				" AND MATERIA_CLASE.CLASE=CLASES.ID" + 
				" AND CLASES.NIVEL=NIVELES.ID" + 
				" AND NIVELES.TITULO=TITULOS.ID" + 
				" AND TITULOS.ENSENANZA=ENSENANZAS.ID"+
				(diaSemana!=null?
						" AND UH_SEMANA.DIA_SEMANA="+numeroId(diaSemana):
							"")+
				(idUH!=null?
						" AND UH_SEMANA.ID="+numeroId(idUH):
							"")+
		" ORDER BY "+(ordenDiaSemana?"UH_SEMANA.DIA_SEMANA,":"")+"UH_SEMANA.INICIO,UH_SEMANA.FIN;";
		tabla = sqlConsulta(sql);
		
		return tabla;
	}

	/**
	 * Only drops the student's link; the evaluation row stays, even when no student is left in it.
	 */
	public void borrarEstudianteGrupoEvalEvaluable(String idEstudiante,
			String idEvalEvaluable) {
		int ejecucion = -1;
		
		if (idEvalEvaluable != null && !idEvalEvaluable.equals("")) {
			String sql = "DELETE FROM EE_ESTUDIANTES"+
					" WHERE E_EVALUABLE="+numeroId(idEvalEvaluable)+
					" AND ESTUDIANTE="+numeroId(idEstudiante)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * Same cascade as in borrarUH, for a single evaluable. An empty id isn't rejected, but
	 * numeroId turns it into NULL, so the deletes match nothing.
	 */
	public void borrarEvaluable(String idEvaluable) {
		int ejecucion = -1;
		Vector <String> registro = null;
		
		if (idEvaluable != null) {
			String sql = "";
			registro = consultarEvaluacionesEvaluable(idEvaluable);
			if (registro != null && registro.size() > 0) {
				for (int i=0; i<registro.size(); i++) {
					sql += "DELETE FROM EE_ESTUDIANTES"+
							" WHERE E_EVALUABLE="+numeroId(registro.get(i))+
							";";
					sql += "DELETE FROM EVALUACIONES_EVALUABLES"+
							" WHERE ID="+numeroId(registro.get(i))+
							";";
				}
			}
			sql += "DELETE FROM EVALUABLES_NODOS"+
					" WHERE EVALUABLE="+numeroId(idEvaluable)+
					";";
			sql += "DELETE FROM EVALUABLES"+
					" WHERE ID="+numeroId(idEvaluable)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	public void borrarEvalEvaluable(String idEvalEvaluable) {
		int ejecucion = -1;
		
		if (idEvalEvaluable != null && !idEvalEvaluable.equals("")) {
			String sql = "DELETE FROM EE_ESTUDIANTES"+
					" WHERE E_EVALUABLE="+numeroId(idEvalEvaluable)+
					";";
			sql += "DELETE FROM EVALUACIONES_EVALUABLES"+
					" WHERE ID="+numeroId(idEvalEvaluable)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * Creates an individual evaluation, with empty GRUPO and OBSERVACIONES, and links the student
	 * to it. The link is inserted only once the evaluation id is known. Returns that id, or null.
	 */
	public String insertarEvalEstudianteEvaluable(String idEstudiante,
			String idEvaluable, String nota) {
		int ejecucion = -1;
		String id = null;
		
		if (idEstudiante != null && idEvaluable != null && !idEstudiante.equals("") && !idEvaluable.equals("")) {
			String sql = "INSERT INTO EVALUACIONES_EVALUABLES ("+
						"EVALUABLE,"+
						"NOTA,"+
						"OBSERVACIONES,"+
						"GRUPO) VALUES ("+
						numeroId(idEvaluable)+","+
						Numero.numeroDecimal(nota)+","+
						"'',"+
						"''"+
					");";
			id = sqlInsertarId("EVALUACIONES_EVALUABLES", sql);
			if (id != null && !id.equals("")) {
				sql = "INSERT INTO EE_ESTUDIANTES ("+
						"E_EVALUABLE,"+
						"ESTUDIANTE) VALUES ("+
						numeroId(id)+","+
						numeroId(idEstudiante)+");";
				ejecucion = sqlEjecuta(sql);
			}
		}
		
		return id;
	}

	public void insertarEstudiantesMateriaClase(String idMateriaClase,
			Vector<String> idEstudiantes) {
		int ejecucion = -1;
		
		if (idEstudiantes!= null && idMateriaClase!= null && idEstudiantes.size()>0 && !idMateriaClase.equals("")) {
			String sql = "";
			for (int i=0; i<idEstudiantes.size(); i++) {
				Vector<Vector<String>> estudiante = consultarEstudiantesMateriaClase(idMateriaClase,idEstudiantes.get(i));
				// Only students not yet in the subject are added
				if (estudiante.size() == 0) {
					sql += "INSERT INTO ESTUDIANTE_MATERIACLASE"+
							" ("+
							"MATERIACLASE,"+
							"ESTUDIANTE"+
							") VALUES ("+
							numeroId(idMateriaClase)+","+
							numeroId(idEstudiantes.get(i))+
							");";
				}
			}
			// Nothing is sent when every student was already enrolled.
			if (!sql.equals("")) {
				ejecucion = sqlEjecuta(sql);
			}
		}
	}

/**
 * For each student, removes their evaluation links in the class subject, the evaluations that
 * would be left with no student, and their enrolment in the class subject. Everything is sent as
 * one batch at the end.
 */
public void borrarEstudiantesMateriaClase(String idMateriaClase,Vector<String> idEstudiantes) {
		
		int ejecucion = -1;
		Vector<Vector<String>> evalEvaluable = null;
		
		if (idEstudiantes != null && idMateriaClase != null && idEstudiantes.size()>0 && !idMateriaClase.equals("")) {
			String sql = "";
			for (int j=0; j<idEstudiantes.size(); j++) {
				evalEvaluable = sqlConsulta(
							"SELECT "+
										"EVALUACIONES_EVALUABLES.ID,"+
										"EVALUACIONES_EVALUABLES.GRUPO"+
							" FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES,EVALUABLES,UH_SEMANA"+
									" WHERE EVALUACIONES_EVALUABLES.ID=EE_ESTUDIANTES.E_EVALUABLE"+
									" AND EE_ESTUDIANTES.ESTUDIANTE="+numeroId(idEstudiantes.get(j))+
									" AND EVALUACIONES_EVALUABLES.EVALUABLE=EVALUABLES.ID"+
									" AND EVALUABLES.UH_FIN=UH_SEMANA.ID"+
									" AND UH_SEMANA.MATERIACLASE="+numeroId(idMateriaClase)+
									";");
				sql += "DELETE FROM EE_ESTUDIANTES"+
						" WHERE EE_ESTUDIANTES.ESTUDIANTE="+numeroId(idEstudiantes.get(j))+
						" AND EE_ESTUDIANTES.E_EVALUABLE IN (SELECT EVALUACIONES_EVALUABLES.ID"+
						" FROM EVALUACIONES_EVALUABLES,EVALUABLES,UH_SEMANA"+
						" WHERE EVALUACIONES_EVALUABLES.EVALUABLE=EVALUABLES.ID"+
						" AND EVALUABLES.UH_FIN=UH_SEMANA.ID"+
						" AND UH_SEMANA.MATERIACLASE="+numeroId(idMateriaClase)+");";
				if (evalEvaluable != null && evalEvaluable.size()>0) {
					for (int i=0; i<evalEvaluable.size(); i++) {
						// Individual evaluations go; group ones only when this student is the last member
						if (evalEvaluable.get(i).get(1).equals("")) {
							sql += "DELETE FROM EVALUACIONES_EVALUABLES"+
									" WHERE EVALUACIONES_EVALUABLES.ID="+numeroId(evalEvaluable.get(i).get(0))+
									";";
						} else {
							// The deletes above are only queued in sql and not yet run, so this
							// count still includes the student being removed. A size of 1 means
							// they are the last member of the group.
							Vector<Vector<String>> estudiantesGrupo = consultarEstudiantesEvalEvaluable(evalEvaluable.get(i).get(0));
							if (estudiantesGrupo != null && estudiantesGrupo.size() == 1) {
								sql += "DELETE FROM EVALUACIONES_EVALUABLES"+
										" WHERE EVALUACIONES_EVALUABLES.ID="+numeroId(evalEvaluable.get(i).get(0))+
										";";
							}
						}
					}
				}
				sql += "DELETE FROM ESTUDIANTE_MATERIACLASE"+
						" WHERE MATERIACLASE="+numeroId(idMateriaClase)+
						" AND ESTUDIANTE="+numeroId(idEstudiantes.get(j))+";";
			}
			ejecucion = sqlEjecuta(sql);
		}
	}

	public void insertarEstudianteGrupoEvalEvaluable(String idEstudiante,String idEval) {
		int ejecucion = -1;
	
		if (idEstudiante != null && idEval!= null && !idEstudiante.equals("") && !idEval.equals("")) {
			String sql = "INSERT INTO EE_ESTUDIANTES ("+
					"E_EVALUABLE,"+
					"ESTUDIANTE) VALUES ("+
					numeroId(idEval)+","+
					numeroId(idEstudiante)+");";
			ejecucion = sqlEjecuta(sql);
		}
		
	}
	
public Vector<Vector<String>> consultarEstudiantesEvalEvaluable(String idEvalEvaluable)  {
		
		String sql = "SELECT "+
						"EE_ESTUDIANTES.ESTUDIANTE,"+
						"ESTUDIANTES.APELLIDOS,"+
						"ESTUDIANTES.NOMBRE"+
						" FROM EE_ESTUDIANTES,ESTUDIANTES"+
						" WHERE EE_ESTUDIANTES.ESTUDIANTE=ESTUDIANTES.ID"+
						" AND EE_ESTUDIANTES.E_EVALUABLE="+numeroId(idEvalEvaluable)+
						" ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE"+
						";";
		
		
		return sqlConsulta(sql);
	}

	/**
	 * The subject-class is found through the hour the evaluable ends at (UH_FIN). Returns null
	 * when there is no match.
	 */
	public String consultarIdMateriaClaseEvaluable(String idEvaluable) {
		String resultado = null;
		
		String sql = "SELECT UH_SEMANA.MATERIACLASE"+
						" FROM EVALUABLES,UH_SEMANA"+
						" WHERE EVALUABLES.UH_FIN=UH_SEMANA.ID"+
						" AND EVALUABLES.ID="+numeroId(idEvaluable)+
						";";
		
		Vector<Vector<String>> tabla = sqlConsulta(sql);
		if (tabla != null && tabla.size() > 0 && tabla.get(0) != null && tabla.get(0).size() > 0) {
			resultado =  tabla.get(0).get(0);
		}
		
		return resultado;
	}

/**
 * Students of the evaluable's class subject, minus those already in a group evaluation for it.
 * Students with an individual evaluation stay in the list.
 */
public Vector<Vector<String>> consultarEstudiantesEvalSinGrupoOEvalEvaluable(String idEvaluable)  {
		
		Vector<Vector<String>> tabla = null;
	
		if (idEvaluable != null && !idEvaluable.equals("")) {
			tabla = consultarEstudiantesMateriaClase(consultarIdMateriaClaseEvaluable(idEvaluable),null);
			
			// Students of the subject already evaluated in a group for this evaluable
			String sql = "SELECT ESTUDIANTES.ID"+
					" FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES,ESTUDIANTES"+
					" WHERE EVALUACIONES_EVALUABLES.EVALUABLE="+numeroId(idEvaluable)+
					" AND EVALUACIONES_EVALUABLES.GRUPO<>''"+
					" AND EE_ESTUDIANTES.E_EVALUABLE=EVALUACIONES_EVALUABLES.ID"+
					" AND EE_ESTUDIANTES.ESTUDIANTE=ESTUDIANTES.ID"+
					" ORDER BY ESTUDIANTES.ID"+
					";";
			Vector<String> estudiantesMateriaConGrupo = sqlConsulta1Columna(sql);
			if (estudiantesMateriaConGrupo != null && estudiantesMateriaConGrupo.size()>0) {
				for (int i=0;i<estudiantesMateriaConGrupo.size();i++) {
					for (int j=0; j<tabla.size(); j++) {
						if (estudiantesMateriaConGrupo.get(i).equals(tabla.get(j).get(0))) {
							tabla.removeElementAt(j);
							// Ends the inner scan once the student's row is removed, so each
							// returned id removes at most one row.
							j=tabla.size();
						}
					}
				}
			}
		}
		
		return tabla;
	}

	public void modificarNotaEvalEvaluable(String nota, String idEvalEvaluable) {
		int ejecucion = -1;
		
		if (idEvalEvaluable != null && !idEvalEvaluable.equals("")) {
			String sql = "UPDATE EVALUACIONES_EVALUABLES"+
					" SET EVALUACIONES_EVALUABLES.NOTA="+Numero.numeroDecimal(nota)+
					" WHERE EVALUACIONES_EVALUABLES.ID="+numeroId(idEvalEvaluable)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * An empty group is rejected because an empty GRUPO marks an individual evaluation.
	 */
	public void modificarGrupoEvalEvaluable(String grupo,String idEvalEvaluable) {
		int ejecucion = -1;
		
		if (idEvalEvaluable != null && grupo != null && !idEvalEvaluable.equals("") && !grupo.equals("")) {
			String sql = "UPDATE EVALUACIONES_EVALUABLES"+
					" SET EVALUACIONES_EVALUABLES.GRUPO='"+grupo.replace("'","''")+"'"+
					" WHERE EVALUACIONES_EVALUABLES.ID="+numeroId(idEvalEvaluable)+
					";";
			ejecucion = sqlEjecuta(sql);
		}
	}

	/**
	 * First evaluation of this evaluable that includes the student, whether individual or group.
	 * Returns null when there is none.
	 */
	public String consultarIdEvalEstudianteEvaluable(String idEstudiante,String idEvaluable) {
		String resultado = null;
		
		String sql = "SELECT DISTINCT EVALUACIONES_EVALUABLES.ID"+
					" FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES"+
					" WHERE EE_ESTUDIANTES.ESTUDIANTE="+numeroId(idEstudiante)+
					" AND EE_ESTUDIANTES.E_EVALUABLE=EVALUACIONES_EVALUABLES.ID"+
					" AND EVALUACIONES_EVALUABLES.EVALUABLE="+numeroId(idEvaluable)+
					";";
		
		Vector<Vector<String>> tabla = sqlConsulta(sql);
		if (tabla != null && tabla.size() > 0 && tabla.get(0) != null && tabla.get(0).size() > 0) {
			resultado =  tabla.get(0).get(0);
		}
		
		return resultado;
	}

	/**
	 * Turns an id into SQL text. A string that parses as a long is used trimmed, so " 42 " gives
	 * 42. Null, empty, "abc" or a number beyond the long range gives NULL, and since a comparison
	 * with NULL is never true in SQL, a WHERE on such an id matches no rows.
	 */
	private static String numeroId(String id) {
		if (id != null) {
			try {
				Long.parseLong(id.trim());
				return id.trim();
			} catch (NumberFormatException e) {
			}
		}
		return "NULL";
	}

	

	public String insertarTipoEvaluable(String idGrupoMateria, String referencia, String descripcion, Integer peso, String minimo) {
		// devuelve el identificador si se inserta bien
		String id = null;
		if (referencia != null && descripcion != null && peso != null && minimo != null) {
			if (idGrupoMateria != null) {
				if (idGrupoMateria.equals("#Todos")) idGrupoMateria = null;
			}
			String sql = "INSERT INTO TIPOS_EVALUABLE (MATERIA,REFERENCIA,DESCRIPCION,PESO,MINIMO) VALUES ("
				+ (idGrupoMateria == null ? "NULL":idGrupoMateria) + ",'"
				+ textoSQL(referencia) + "','"
				+ textoSQL(descripcion) + "',"
				+ peso + ","
				+ Numero.numeroDecimal(minimo)
				+ ");";
			id = sqlInsertarId("EVENTOS",sql);
		}
		return id;
	}

	private static String textoSQL(String texto) {
		// prepara un texto para incluirlo entre comillas simples en una sentencia SQL
		return texto.replace("\\", "\\\\").replace("'", "''");
	}

	public void borrarTipoEvaluable(String idTipo) {
		// borra un tipo de evaluable
		int ejecucion = -1;
		Vector<String> evaluables = null;
		Vector<String> evalEvaluables = null;
		if (idTipo != null) {
			if (!idTipo.equals("")) { // borrado de registro de esta idTipo
				// borra evaluables pertenecientes a este tipo
				String sql = "SELECT EVALUABLES.ID FROM EVALUABLES WHERE EVALUABLES.TIPO="+idTipo+";";
				evaluables = sqlConsulta1Columna(sql);
				sql = "";
				if (evaluables != null && evaluables.size()>0) {
					for (int j=0; j<evaluables.size(); j++) {
						// borra evaluaciones del evaluable
						evalEvaluables = consultarEvaluacionesEvaluable(evaluables.get(j));
						if (evalEvaluables != null && evalEvaluables.size()>0) {
							// borra evaluaciones del evaluable y sus estudiantes asociados
							for (int i=0; i<evalEvaluables.size(); i++) {
								sql += "DELETE FROM EE_ESTUDIANTES WHERE E_EVALUABLE="+evalEvaluables.get(i)+";";
								sql += "DELETE FROM EVALUACIONES_EVALUABLES WHERE ID="+evalEvaluables.get(i)+";";
							}
						}
						// borra el evaluable y sus enlaces a nodos
						sql += "DELETE FROM EVALUABLES_NODOS WHERE EVALUABLE="+evaluables.get(j)+";";
						sql += "DELETE FROM EVALUABLES WHERE ID="+evaluables.get(j)+";";
					}
				}
				// borra la idTipo
				sql += "DELETE FROM TIPOS_EVALUABLE WHERE ID="+idTipo+";";
				ejecucion = sqlEjecuta(sql);
			}
		}
	}

//********************************************************************
	//TIPOS_EVALUABLE ******************************************************
	public Vector<Vector<String>> consultarTiposEvaluableMateriaClaseParcial(String idMateriaClase, Integer parcial) {
		// busca tipos de evaluables usados en una MATERIACLASE dentro de un parcial
		Vector<Vector<String>> tabla = null;
		if (idMateriaClase != null && parcial != null) {
			if (!idMateriaClase.equals("") && parcial>0) {
				Calendar ip = (parcial>1? Parcial.getFechaInicioParcial(parcial): Fecha.inicioCurso);
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
				String sql = "SELECT DISTINCT TIPOS_EVALUABLE.ID, TIPOS_EVALUABLE.REFERENCIA,"
					+ " TIPOS_EVALUABLE.DESCRIPCION, TIPOS_EVALUABLE.PESO, TIPOS_EVALUABLE.MINIMO"
					+ " FROM TIPOS_EVALUABLE,EVALUABLES,UH_SEMANA"
					+ " WHERE UH_SEMANA.MATERIACLASE="+idMateriaClase
					+ " AND EVALUABLES.UH_FIN=UH_SEMANA.ID"
					+ " AND EVALUABLES.DIA_FIN>='"+Fecha.bbddSoloDia(ip)+"'"	// intervalo parcial
					+ " AND EVALUABLES.DIA_FIN<='"+Fecha.bbddSoloDia(fp)+"'"
					+ " AND EVALUABLES.RECUPERA IS NULL"
					+ " AND EVALUABLES.TIPO=TIPOS_EVALUABLE.ID"
					+ " ORDER BY TIPOS_EVALUABLE.PESO ASC;";
				tabla = sqlConsulta(sql);
			}
		}
		return tabla;
	}

	public Vector<Vector<String>> consultarTiposEvaluablesParaMateria(String idMateria) {
		// busca tipos de evaluables de una materia o comunes a todas
		Vector<Vector<String>> tabla = null;
		String sql = "SELECT TIPOS_EVALUABLE.ID, TIPOS_EVALUABLE.REFERENCIA,"
			+ " TIPOS_EVALUABLE.DESCRIPCION, TIPOS_EVALUABLE.PESO, TIPOS_EVALUABLE.MINIMO"
			+ " FROM TIPOS_EVALUABLE"
			+ " WHERE TIPOS_EVALUABLE.MATERIA" + (idMateria == null ? " IS NULL":"="+idMateria)
			+ " ORDER BY TIPOS_EVALUABLE.REFERENCIA;";
		tabla = sqlConsulta(sql);
		return tabla;
	}

	public boolean consultarTipoEvaluableVacio(String idMateria) {
		// indica si no hay tipos de evaluables de una materia ni comunes a todas
		boolean resultado = true;
		Vector<Vector<String>> tabla = null;
		String sql = "SELECT TIPOS_EVALUABLE.ID FROM TIPOS_EVALUABLE WHERE TIPOS_EVALUABLE.MATERIA IS NULL"
			+ (idMateria!=null? " OR TIPOS_EVALUABLE.MATERIA="+idMateria: "")
			+ " LIMIT 1;";
		tabla = sqlConsulta(sql);
		if (tabla!=null && tabla.size()>0) resultado = false;
		return resultado;
	}

	public Vector<Vector<String>> consultarTiposEvaluables(String id) {
		// busca un tipo de evaluables concreto o todos
		String sql = "SELECT TIPOS_EVALUABLE.ID, TIPOS_EVALUABLE.REFERENCIA,"
			+ " TIPOS_EVALUABLE.DESCRIPCION, TIPOS_EVALUABLE.PESO, TIPOS_EVALUABLE.MATERIA, TIPOS_EVALUABLE.MINIMO"
			+ " FROM TIPOS_EVALUABLE"
			+ (id!=null? " WHERE TIPOS_EVALUABLE.ID="+id: "")
			+ " ORDER BY TIPOS_EVALUABLE.REFERENCIA;";
		return sqlConsulta(sql);
	}

//********************************************************************
	//EVALUACIONES EVALUABLES ******************************************************
	public Vector<String> consultarEvaluacionesEvaluable(String idEvaluable) {
		// Devuelve todas las Evaluaciones de un evaluable (grupales e individuales)
		Vector<String> registro = null;
		if (idEvaluable != null) {
			if (!idEvaluable.equals("")) {
				String sql = "SELECT EVALUACIONES_EVALUABLES.ID FROM EVALUACIONES_EVALUABLES WHERE EVALUACIONES_EVALUABLES.EVALUABLE="+idEvaluable+";";
				registro = sqlConsulta1Columna(sql);
			}
		}
		return registro;
	}

	public Vector<Vector<String>> consultarEvaluacionesEvaluableGrupos(String idEvaluable) {
		// Devuelve evaluaciones grupales de un evaluable
		Vector<Vector<String>> tabla = null;
		if (idEvaluable != null) {
			if (!idEvaluable.equals("")) {
				String sql = "SELECT EVALUACIONES_EVALUABLES.ID, EVALUACIONES_EVALUABLES.EVALUABLE,"
					+ " EVALUACIONES_EVALUABLES.NOTA,EVALUACIONES_EVALUABLES.OBSERVACIONES,"
					+ " EVALUACIONES_EVALUABLES.GRUPO"
					+ " FROM EVALUACIONES_EVALUABLES"
					+ " WHERE EVALUACIONES_EVALUABLES.EVALUABLE="+idEvaluable
					+ " AND EVALUACIONES_EVALUABLES.GRUPO<>''"
					+ " ORDER BY EVALUACIONES_EVALUABLES.GRUPO;";
				tabla = sqlConsulta(sql);
			}
		}
		return tabla;
	}

	public String consultarEvalNota(String idEvaluable, String idEstudiante) {
		// Devuelve nota de un evaluable para un estudiante
		Vector<Vector<String>> tabla = null;
		String resultado = null;
		if (idEvaluable != null && idEstudiante != null) {
			if (!idEvaluable.equals("") && !idEstudiante.equals("")) {
				String sql = "SELECT EVALUACIONES_EVALUABLES.NOTA"
					+ " FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES"
					+ " WHERE EVALUACIONES_EVALUABLES.EVALUABLE="+idEvaluable
					+ " AND EVALUACIONES_EVALUABLES.ID=EE_ESTUDIANTES.E_EVALUABLE"
					+ " AND EE_ESTUDIANTES.ESTUDIANTE="+idEstudiante
					+ " ORDER BY EVALUACIONES_EVALUABLES.GRUPO;";
				tabla = sqlConsulta(sql);
				if (tabla!=null && tabla.size()>0 && tabla.get(0)!=null) resultado = tabla.get(0).get(0);
			}
		}
		return resultado;
	}

	public String consultarEvalObservaciones(String idEvaluable, String idEstudiante) {
		// Devuelve observaciones de un evaluable para un estudiante
		Vector<Vector<String>> tabla = null;
		String resultado = null;
		if (idEvaluable != null && idEstudiante != null) {
			if (!idEvaluable.equals("") && !idEstudiante.equals("")) {
				String sql = "SELECT EVALUACIONES_EVALUABLES.OBSERVACIONES"
					+ " FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES"
					+ " WHERE EVALUACIONES_EVALUABLES.EVALUABLE="+idEvaluable
					+ " AND EVALUACIONES_EVALUABLES.ID=EE_ESTUDIANTES.E_EVALUABLE"
					+ " AND EE_ESTUDIANTES.ESTUDIANTE="+idEstudiante
					+ " ORDER BY EVALUACIONES_EVALUABLES.GRUPO;";
				tabla = sqlConsulta(sql);
				if (tabla!=null && tabla.size()>0 && tabla.get(0)!=null) resultado = tabla.get(0).get(0);
			}
		}
		return resultado;
	}

	public Vector<Vector<String>> consultarEval(String idEval) {
		// consulta datos de una evaluación de un evaluable
		Vector<Vector<String>> tabla = null;
		if (idEval != null) {
			if (!idEval.equals("")) {
				String sql = "SELECT ID,EVALUABLE,NOTA,OBSERVACIONES,GRUPO"
					+ " FROM EVALUACIONES_EVALUABLES"
					+ " WHERE EVALUACIONES_EVALUABLES.ID="+idEval+";";
				tabla = sqlConsulta(sql);
			}
		}
		return tabla;
	}

//********************************************************************
	//EVALUABLES ******************************************************
	public Vector<Vector<String>> consultarEvaluableRecuperacionesDe(String idEvaluable) {
		// consulta información acerca de las recuperaciones del evaluable
		Vector<Vector<String>> tabla = null;
		if (idEvaluable != null) {
			if (!idEvaluable.equals("")) {
					String sql = "SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN),"
						+ "MONTH(EVALUABLES.DIA_FIN),DAYOFMONTH(EVALUABLES.DIA_FIN),"
						+ "EVALUABLES.UH_FIN,EVALUABLES.REFERENCIA, EVALUABLES.ENUNCIADO,"
						+ " EVALUABLES.PESO,"
						+ " TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA,"
						+ " TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA"
						+ " FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA"
						+ " WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID"
						+ " AND UH_SEMANA.ID=EVALUABLES.UH_FIN"
						+ " AND EVALUABLES.RECUPERA="+idEvaluable
						+ " ORDER BY EVALUABLES.DIA_FIN ASC;";
				tabla = sqlConsulta(sql);
			}
		}
		return tabla;
	}

	public Vector<Vector<String>> consultarEvaluable(String idEvaluable) {
		// consulta información acerca de un evaluable
		Vector<Vector<String>> tabla = null;
		if (idEvaluable != null) {
			if (!idEvaluable.equals("")) {
					String sql = "SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN),MONTH(EVALUABLES.DIA_FIN),"
						+ "DAYOFMONTH(EVALUABLES.DIA_FIN),EVALUABLES.UH_FIN,EVALUABLES.REFERENCIA,"
						+ " EVALUABLES.ENUNCIADO, EVALUABLES.PESO,"
						+ " TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA,"
						+ " TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA"
						+ " FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA"
						+ " WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID"
						+ " AND UH_SEMANA.ID=EVALUABLES.UH_FIN"
						+ " AND EVALUABLES.ID="+idEvaluable
						+ " ORDER BY EVALUABLES.DIA_FIN ASC;";
				tabla = sqlConsulta(sql);
			}
		}
		return tabla;
	}

	public boolean consultarEvaluableConUHvacio(String idUH) {
		// busca si hay al menos un evaluable en una UHsemana
		boolean resultado = true;
		Vector<Vector<String>> tabla = null;
		if (idUH!=null) {
			if (!idUH.equals("")) {
				String sql = "SELECT ID FROM EVALUABLES WHERE EVALUABLES.UH_FIN="+idUH
					+ " LIMIT 1;";
				tabla = sqlConsulta(sql);
				if (tabla!=null && tabla.size()>0) resultado = false;
			}
		}
		return resultado;
	}

	public Vector<Vector<String>> consultarEvalEvaluablesPorEstudianteEnMateriaClaseParcial(String idEstudiante, String idMateriaClase, Integer parcial) {
		//devuelve todos los registros EvaluacionEvaluable de un estudiante en ese parcial
		//tabla: ID, EVALUABLE, NOTA, OBSERVACIONES, GRUPO, RECUPERA - se añaden las recuperaciones posteriores de evaluables del parcial
		Vector<Vector<String>> tabla = null;
		if (idEstudiante!=null && idMateriaClase!=null && parcial!=null) {
			if (!idEstudiante.equals("") && !idMateriaClase.equals("") && parcial>0) {
				Calendar ip = (parcial>1? Parcial.getFechaInicioParcial(parcial): Fecha.inicioCurso);
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
				String sql = "SELECT EVALUACIONES_EVALUABLES.ID, EVALUACIONES_EVALUABLES.EVALUABLE,"
					+ " EVALUACIONES_EVALUABLES.NOTA,EVALUACIONES_EVALUABLES.OBSERVACIONES,"
					+ " EVALUACIONES_EVALUABLES.GRUPO, EVALUABLES.RECUPERA"
					+ " FROM UH_SEMANA,EVALUABLES,EVALUACIONES_EVALUABLES,EE_ESTUDIANTES,ESTUDIANTES"
					+ " WHERE ESTUDIANTES.ID="+idEstudiante
					+ " AND EE_ESTUDIANTES.ESTUDIANTE=ESTUDIANTES.ID"
					+ " AND EE_ESTUDIANTES.E_EVALUABLE=EVALUACIONES_EVALUABLES.ID"
					+ " AND EVALUACIONES_EVALUABLES.EVALUABLE=EVALUABLES.ID"
					+ " AND EVALUABLES.UH_FIN=UH_SEMANA.ID"
					+ " AND UH_SEMANA.MATERIACLASE="+idMateriaClase
					+ " AND EVALUABLES.DIA_FIN>='"+Fecha.bbddSoloDia(ip)+"'"
					+ " AND EVALUABLES.DIA_FIN<='"+Fecha.bbddSoloDia(fp)+"'"
					+ " ORDER BY EVALUABLES.DIA_FIN,UH_SEMANA.FIN ASC;";
				tabla = sqlConsulta(sql);
				if (tabla!=null && tabla.size()>0) {
					// para las recuperaciones, si pertenecen a un evaluable de otro parcial no se incluyen
					Vector<String> idEvaluables = consultarIdEvaluablesMateriaClaseParcial(idMateriaClase, parcial);
					Vector<Integer> idRecuperacionesOtroParcial = new Vector<Integer>();
					for (int i=0; i<tabla.size(); i++) {
						if (tabla.get(i).get(5)!=null && idEvaluables.indexOf(tabla.get(i).get(5))<0) {
							// recuperación sin evaluable en este parcial
							idRecuperacionesOtroParcial.add(i);
						}
					}
					// elimina esas recuperaciones
					for (int i=idRecuperacionesOtroParcial.size()-1; i>=0; i--) { // tiene que ser desde la última a la primera para no alterar la lista al borrar (ids menores)
						tabla.removeElementAt(idRecuperacionesOtroParcial.get(i));
					}
					// añade las recuperaciones posteriores al parcial de evaluables de este parcial
					sql = "SELECT EVALUACIONES_EVALUABLES.ID, EVALUACIONES_EVALUABLES.EVALUABLE,"
						+ " EVALUACIONES_EVALUABLES.NOTA,EVALUACIONES_EVALUABLES.OBSERVACIONES,"
						+ " EVALUACIONES_EVALUABLES.GRUPO, EVALUABLES.RECUPERA"
						+ " FROM UH_SEMANA,EVALUABLES,EVALUACIONES_EVALUABLES,EE_ESTUDIANTES,ESTUDIANTES"
						+ " WHERE ESTUDIANTES.ID="+idEstudiante
						+ " AND EE_ESTUDIANTES.ESTUDIANTE=ESTUDIANTES.ID"
						+ " AND EE_ESTUDIANTES.E_EVALUABLE=EVALUACIONES_EVALUABLES.ID"
						+ " AND EVALUACIONES_EVALUABLES.EVALUABLE=EVALUABLES.ID"
						+ " AND EVALUABLES.UH_FIN=UH_SEMANA.ID"
						+ " AND UH_SEMANA.MATERIACLASE="+idMateriaClase
						+ " AND EVALUABLES.RECUPERA IS NOT NULL"
						+ " AND EVALUABLES.DIA_FIN>'"+Fecha.bbddSoloDia(fp)+"'"
						+ " ORDER BY EVALUABLES.DIA_FIN,UH_SEMANA.FIN ASC;";
					Vector<Vector<String>> recuperaciones = null;
					recuperaciones = sqlConsulta(sql);
					for (int i=0; i<recuperaciones.size(); i++) {
						if (idEvaluables.indexOf(recuperaciones.get(i).get(5))>=0) {
							tabla.add(recuperaciones.get(i));
						}
					}
					return tabla;
				}
			}
		}
		return tabla;
	}

	private Vector<String> consultarIdEvaluablesMateriaClaseParcial(String idMateriaClase, Integer parcial) {
		// consulta id evaluables en ese parcial de esa materia
		Vector<String> registro = null;
		if (idMateriaClase != null && parcial!=null) {
			if (!idMateriaClase.equals("") && parcial>0) {
				Calendar ip = (parcial>1? Parcial.getFechaInicioParcial(parcial): Fecha.inicioCurso);
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
				String sql = "SELECT EVALUABLES.ID"
					+ " FROM EVALUABLES,UH_SEMANA"
					+ " WHERE UH_SEMANA.ID=EVALUABLES.UH_FIN"
					+ " AND EVALUABLES.DIA_FIN>='"+Fecha.bbddSoloDia(ip)+"'"
					+ " AND EVALUABLES.DIA_FIN<='"+Fecha.bbddSoloDia(fp)+"'"
					+ " AND UH_SEMANA.MATERIACLASE="+idMateriaClase
					+ " ORDER BY EVALUABLES.DIA_FIN,UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;";
				registro = sqlConsulta1Columna(sql);
			}
		}
		return registro;
	}

	
	
	public Vector<Vector<String> > consultarEvaluablesMateriaClaseParcial( String idMateriaClase, Integer parcial ) {
		Vector<Vector<String> > tabla=null;
		if ( idMateriaClase==null || parcial==null || idMateriaClase.equals("") || parcial.intValue()<=0 ) {
			return tabla;
		}
		// Obtener fechas de inicio y fin del parcial
		Calendar ip=parcial.intValue()>1?Parcial.getFechaInicioParcial(parcial.intValue()):Fecha.inicioCurso;
		Calendar fp=parcial.intValue()<Parcial.numeroParciales()?Fecha.diaLaboralAnterior(Parcial.getFechaInicioParcial(parcial.intValue()+1),true):Fecha.finCurso;
		String sql="SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN), MONTH(EVALUABLES.DIA_FIN), DAYOFMONTH(EVALUABLES.DIA_FIN)"
				+",HOUR(UH_SEMANA.FIN), MINUTE(UH_SEMANA.FIN), EVALUABLES.REFERENCIA,EVALUABLES.ENUNCIADO, EVALUABLES.PESO, TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA"
				+", TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA "
				+"FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA "
				+"WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID AND UH_SEMANA.ID=EVALUABLES.UH_FIN "
				+"AND EVALUABLES.DIA_FIN>='"+Fecha.bbddSoloDia(ip)+"'"+" AND EVALUABLES.DIA_FIN<='"+Fecha.bbddSoloDia(fp)+"'"+" AND UH_SEMANA.MATERIACLASE="+idMateriaClase+" ORDER BY EVALUABLES.DIA_FIN,"
				+"UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;"; // Obtener evaluables cuya fecha de prueba esté en el parcial indicado
		tabla=sqlConsulta(sql);
		if ( tabla!=null && tabla.size()>0 ) { // Cuando hay evaluables para el parcial dado, tendrán que buscarse las recuperaciones de esos evaluables que puedan estar en el siguiente parcial
			// Array de ids
			Vector<String> idEvaluables=new Vector<String>();
			for (int i=0;i<tabla.size();i++) {
				idEvaluables.add(tabla.get(i).get(0));
			}
			// Eliminar del listado las recuperaciones cuyos evaluables de partida no estén ya en la tabla (por haberse dado en un parcial anterior)
			Vector<Integer> idRecuperacionesOtroParcial=new Vector<Integer>();
			for (int i=0;i<tabla.size();i++) {
				if ( tabla.get(i).get(12)!=null && idEvaluables.indexOf(tabla.get(i).get(12))<0 ) { // Si es null, no es una recuperación
					idRecuperacionesOtroParcial.add(i);
				}
			}
			for (int i=idRecuperacionesOtroParcial.size()-1;i>=0;i--) {
				tabla.removeElementAt(idRecuperacionesOtroParcial.get(i));
			}
			// Las recuperaciones de los evaluables de este parcial pueden estar a las puertas del siguiente parcial. Obtenerlos y agregarlos a la tabla en
			// caso de que estén.
			sql="SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN), MONTH(EVALUABLES.DIA_FIN), DAYOFMONTH(EVALUABLES.DIA_FIN)"
					+",HOUR(UH_SEMANA.FIN), MINUTE(UH_SEMANA.FIN), EVALUABLES.REFERENCIA,EVALUABLES.ENUNCIADO, EVALUABLES.PESO, TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA"
					+", TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA "
					+"FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA "
					+"WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID AND UH_SEMANA.ID=EVALUABLES.UH_FIN AND EVALUABLES.RECUPERA IS NOT NULL "
					+"AND EVALUABLES.DIA_FIN>'"+Fecha.bbddSoloDia(fp)+"'"+" AND UH_SEMANA.MATERIACLASE="+idMateriaClase+" ORDER BY EVALUABLES.DIA_FIN,"
					+"UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;";
			Vector<Vector<String> > recuperaciones=null;

			recuperaciones=sqlConsulta(sql);
			for (int i=0;i<recuperaciones.size();i++) {
				if ( idEvaluables.indexOf(recuperaciones.get(i).get(12))>=0 ) {
					tabla.add(recuperaciones.get(i));
				}
			}
		}
		return tabla;
	}

	public Vector<Vector<String> > consultarEvaluablesMateriaClaseFecha( String idMateriaClase, Calendar fi, Calendar ff ) {
		Vector<Vector<String> > tabla=null;
		if ( idMateriaClase==null || fi==null || ff==null || idMateriaClase.equals("") ) {
			return tabla;
		}
		String sql="SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN), MONTH(EVALUABLES.DIA_FIN), DAYOFMONTH(EVALUABLES.DIA_FIN)"
				+",HOUR(UH_SEMANA.FIN), MINUTE(UH_SEMANA.FIN), EVALUABLES.REFERENCIA,EVALUABLES.ENUNCIADO, EVALUABLES.PESO, TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA"
				+", TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA "
				+"FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA "
				+"WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID AND UH_SEMANA.ID=EVALUABLES.UH_FIN "
				+"AND EVALUABLES.DIA_FIN>='"+Fecha.bbddSoloDia(fi)+"'"+" AND EVALUABLES.DIA_FIN<='"+Fecha.bbddSoloDia(ff)+"'"+" AND UH_SEMANA.MATERIACLASE="+idMateriaClase+" ORDER BY EVALUABLES.DIA_FIN,"
				+"UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;"; // Obtener evaluables cuya fecha de prueba esté en el rango de fechas indicado
		tabla=sqlConsulta(sql);
		if ( tabla!=null && tabla.size()>0 ) { // Cuando hay evaluables en el rango dado, tendrán que buscarse las recuperaciones de esos evaluables que puedan estar después de la fecha final
			// Array de ids
			Vector<String> idEvaluables=new Vector<String>();
			for (int i=0;i<tabla.size();i++) {
				idEvaluables.add(tabla.get(i).get(0));
			}
			// Eliminar del listado las recuperaciones cuyos evaluables de partida no estén ya en la tabla (por haberse dado antes de la fecha inicial)
			Vector<Integer> idRecuperacionesOtroParcial=new Vector<Integer>();
			for (int i=0;i<tabla.size();i++) {
				if ( tabla.get(i).get(12)!=null && idEvaluables.indexOf(tabla.get(i).get(12))<0 ) { // Si es null, no es una recuperación
					idRecuperacionesOtroParcial.add(i);
				}
			}
			for (int i=idRecuperacionesOtroParcial.size()-1;i>=0;i--) {
				tabla.removeElementAt(idRecuperacionesOtroParcial.get(i));
			}
			// Las recuperaciones de los evaluables de este rango pueden estar después de la fecha final. Obtenerlos y agregarlos a la tabla en
			// caso de que estén.
			sql="SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN), MONTH(EVALUABLES.DIA_FIN), DAYOFMONTH(EVALUABLES.DIA_FIN)"
					+",HOUR(UH_SEMANA.FIN), MINUTE(UH_SEMANA.FIN), EVALUABLES.REFERENCIA,EVALUABLES.ENUNCIADO, EVALUABLES.PESO, TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA"
					+", TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA "
					+"FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA "
					+"WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID AND UH_SEMANA.ID=EVALUABLES.UH_FIN AND EVALUABLES.RECUPERA IS NOT NULL "
					+"AND EVALUABLES.DIA_FIN>'"+Fecha.bbddSoloDia(ff)+"'"+" AND UH_SEMANA.MATERIACLASE="+idMateriaClase+" ORDER BY EVALUABLES.DIA_FIN,"
					+"UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;";
			Vector<Vector<String> > recuperaciones=null;

			recuperaciones=sqlConsulta(sql);
			for (int i=0;i<recuperaciones.size();i++) {
				if ( idEvaluables.indexOf(recuperaciones.get(i).get(12))>=0 ) {
					tabla.add(recuperaciones.get(i));
				}
			}
		}
		return tabla;
	}

	public Vector<Vector<String> > consultarEvaluablesNodos( String idEvaluable, String idNodo ) {
		Vector<Vector<String> > tabla=null;
		String sql="SELECT * FROM EVALUABLES_NODOS"+(idEvaluable==null&&idNodo==null?"":" WHERE ")+(idEvaluable!=null?" EVALUABLES_NODOS.EVALUABLE="+idEvaluable:"")+(idEvaluable!=null&&idNodo!=null?" AND":"")+(idNodo!=null?" EVALUABLES_NODOS.NODO="+idNodo:"")+";";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	// Devolver todos los evaluables de un nodo
	// Nota: también es posible devolver todos los evaluables de un nodo y de sus nodos padres
	public Vector<Vector<String> > consultarEvaluablesParaNodoYPadres( String idNodo ) {
		Vector<Vector<String> > tabla=null;
		if ( idNodo==null || idNodo.equals("") ) {
			return tabla;
		}
		tabla=consultarEvaluablesParaNodo(idNodo); // Los evaluables ligados al propio nodo
		// Agregar los ligados a todos los nodos padres
		String padre=idNodo;
		do { // Buscar si el nodo actual tiene padre
			Vector<Vector<String> > info=consultarProgramacionNodo(padre);
			padre=info.get(0).get(1);
			if ( padre!=null ) { // Hay padre
				Vector<Vector<String> > mas=consultarEvaluablesParaNodo(padre); // Evaluables ligados al nodo padre
				for (int i=0;i<mas.size();i++) { // Copiarlos a la tabla
					tabla.add(mas.get(i));
				}
			}
		} while ( padre!=null ); // Repetir mientras el nodo tenga padre
		return tabla;
	}

	// Devolver todos los evaluables de un nodo
	public Vector<Vector<String> > consultarEvaluablesParaNodo( String idNodo ) {
		Vector<Vector<String> > tabla=null;
		if ( idNodo==null || idNodo.equals("") ) {
			return tabla;
		}
		String sql="SELECT EVALUABLES.ID,YEAR(EVALUABLES.DIA_FIN), MONTH(EVALUABLES.DIA_FIN), DAYOFMONTH(EVALUABLES.DIA_FIN)"
				+",HOUR(UH_SEMANA.FIN), MINUTE(UH_SEMANA.FIN), EVALUABLES.REFERENCIA,EVALUABLES.ENUNCIADO, EVALUABLES.PESO, TIPOS_EVALUABLE.ID,TIPOS_EVALUABLE.REFERENCIA"
				+", TIPOS_EVALUABLE.DESCRIPCION, EVALUABLES.RECUPERA "
				+"FROM EVALUABLES,TIPOS_EVALUABLE,UH_SEMANA,EVALUABLES_NODOS "
				+"WHERE EVALUABLES.TIPO=TIPOS_EVALUABLE.ID AND EVALUABLES.ID=EVALUABLES_NODOS.EVALUABLE "
				+"AND UH_SEMANA.ID=EVALUABLES.UH_FIN AND EVALUABLES_NODOS.NODO="+idNodo+" ORDER BY EVALUABLES.DIA_FIN,"
				+"UH_SEMANA.FIN,EVALUABLES.REFERENCIA ASC;";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	public Vector<Vector<String> > consultarEstudiantesMateriaClase( String idMateriaClase, String idEstudiante ) {
		Vector<Vector<String> > tabla=new Vector<Vector<String> >();
		String sql="SELECT DISTINCT ESTUDIANTES.ID,APELLIDOS,NOMBRE,DATOS FROM ESTUDIANTES, ESTUDIANTE_MATERIACLASE WHERE"
				+" ESTUDIANTES.ID=ESTUDIANTE_MATERIACLASE.ESTUDIANTE"+(idMateriaClase!=null?" AND ESTUDIANTE_MATERIACLASE.MATERIACLASE="+idMateriaClase:"")
				+(idEstudiante!=null?" AND ESTUDIANTES.ID="+idEstudiante:"")+" ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	public Vector<Vector<String> > consultarEstudiantesClase( String idClase, String idEstudiante ) {
		Vector<Vector<String> > tabla=new Vector<Vector<String> >();
		String sql="SELECT ESTUDIANTES.ID,APELLIDOS,NOMBRE,DATOS FROM ESTUDIANTES"+(idClase==null&&idEstudiante==null?"":" WHERE")+(idClase!=null?" ESTUDIANTES.CLASE="+idClase:"")
				+(idClase!=null&&idEstudiante!=null?" AND":"")+(idEstudiante!=null?" ESTUDIANTES.ID="+idEstudiante:"")+" ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	public Vector<Vector<String> > consultarEstudiantesMateria( String idMateria, String idEstudiante ) {
		Vector<Vector<String> > tabla=new Vector<Vector<String> >();
		String sql="SELECT DISTINCT ESTUDIANTES.ID,APELLIDOS,NOMBRE,DATOS FROM ESTUDIANTES, ESTUDIANTE_MATERIACLASE, MATERIA_CLASE WHERE"
				+" ESTUDIANTES.ID=ESTUDIANTE_MATERIACLASE.ESTUDIANTE"
				+(idMateria!=null?" AND ESTUDIANTE_MATERIACLASE.MATERIACLASE=MATERIA_CLASE.ID AND MATERIA_CLASE.MATERIA="+idMateria:"")
				+(idEstudiante!=null?" AND ESTUDIANTES.ID="+idEstudiante:"")+" ORDER BY ESTUDIANTES.APELLIDOS,ESTUDIANTES.NOMBRE;";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	public Vector<Vector<String> > consultarMateria( String idMateria ) {
		String sql="SELECT MATERIAS.ID,MATERIAS.REFERENCIA,MATERIAS.DESCRIPCION,MATERIAS.NIVEL,NIVELES.REFERENCIA,TITULOS.REFERENCIA,ENSENANZAS.REFERENCIA"
				+" FROM MATERIAS,NIVELES,TITULOS,ENSENANZAS WHERE MATERIAS.NIVEL=NIVELES.ID AND NIVELES.TITULO=TITULOS.ID AND TITULOS.ENSENANZA=ENSENANZAS.ID"
				+(idMateria!=null?" AND MATERIAS.ID="+idMateria:"")
				+" ORDER BY ENSENANZAS.REFERENCIA,TITULOS.REFERENCIA,NIVELES.REFERENCIA,MATERIAS.REFERENCIA;";
		return sqlConsulta(sql);
	}

	// Insertar materia y actualizar MATERIA_CLASE insertando todas las clases posibles para la materia (mismo nivel)
	public String insertarMateria( String idNivel, String referencia, String descripcion ) {
		String id=null;
		int ejecucion=0;
		Vector<Vector<String> > clases=null;
		if ( idNivel==null || referencia==null || descripcion==null ) {
			return id;
		}
		if ( idNivel.equals("") || referencia.equals("") ) {
			return id;
		}

		// Las comillas simples se duplican para que el texto no rompa el literal SQL
		String sql="INSERT INTO MATERIAS (NIVEL,REFERENCIA,DESCRIPCION) VALUES ("+idNivel+",'"+referencia.replace("'","''")+"','"+descripcion.replace("'","''")+"');";
		id=sqlInsertarId("MATERIAS",sql);

		sql="";
		clases=consultarClase(idNivel,null); // Clases del mismo nivel
		if ( clases!=null && clases.size()>0 ) {
			for (int i=0;i<clases.size();i++) {
				sql+="INSERT INTO MATERIA_CLASE (MATERIA,CLASE) VALUES ("+id+","+clases.get(i).get(0)+");";
			}
		}
		if ( !sql.equals("") ) {
			ejecucion=sqlEjecuta(sql);
		}
		return id;
	}

	public Vector<Vector<String> > consultarClase( String idNivel, String idClase ) {
		String sql="SELECT CLASES.ID,NIVELES.REFERENCIA,CLASES.REFERENCIA,TITULOS.REFERENCIA,ENSENANZAS.REFERENCIA,PROFESORES.ID,PROFESORES.NOMBRE,PROFESORES.APELLIDOS"
				+" FROM CLASES,NIVELES,TITULOS,ENSENANZAS,PROFESORES WHERE CLASES.TUTOR=PROFESORES.ID AND CLASES.NIVEL=NIVELES.ID AND NIVELES.TITULO=TITULOS.ID AND TITULOS.ENSENANZA=ENSENANZAS.ID"
				+(idNivel!=null?" AND NIVELES.ID="+idNivel:"")
				+(idClase!=null?" AND CLASES.ID="+idClase:"")+" ORDER BY TITULOS.REFERENCIA,NIVELES.REFERENCIA,CLASES.REFERENCIA;";
		return sqlConsulta(sql);
	}

	public Vector<Vector<String> > consultarClasesParaMateria( String idMateria ) { // Clases para las que es válida la materia
		Vector<Vector<String> > tabla=null;
		if ( idMateria==null || idMateria.equals("") ) {
			return tabla;
		}
		String sql="SELECT CLASES.ID,NIVELES.REFERENCIA,CLASES.REFERENCIA,TITULOS.REFERENCIA,ENSENANZAS.REFERENCIA,PROFESORES.ID,PROFESORES.NOMBRE,PROFESORES.APELLIDOS"
				+" FROM MATERIAS,MATERIA_CLASE,CLASES,PROFESORES,NIVELES,TITULOS,ENSENANZAS WHERE"
				+" MATERIA_CLASE.MATERIA=MATERIAS.ID AND MATERIA_CLASE.CLASE=CLASES.ID"
				+" AND CLASES.NIVEL=NIVELES.ID AND NIVELES.TITULO=TITULOS.ID AND TITULOS.ENSENANZA=ENSENANZAS.ID AND CLASES.TUTOR=PROFESORES.ID"
				+" AND MATERIAS.ID="+idMateria
				+" ORDER BY MATERIAS.REFERENCIA;";
		tabla=sqlConsulta(sql);
		return tabla;
	}

	// Obtener relación de todas las MATERIA_CLASE disponibles
	public Vector<Vector<String> > consultarMateriaClase() {
		String sql="SELECT MATERIA_CLASE.ID,NIVELES.REFERENCIA,CLASES.REFERENCIA,TITULOS.REFERENCIA,MATERIAS.REFERENCIA, MATERIAS.DESCRIPCION "
				+"FROM MATERIAS,MATERIA_CLASE,CLASES,NIVELES,TITULOS WHERE MATERIAS.ID=MATERIA_CLASE.MATERIA AND MATERIA_CLASE.CLASE=CLASES.ID "
				+"AND CLASES.NIVEL=NIVELES.ID AND NIVELES.TITULO=TITULOS.ID ORDER BY TITULOS.REFERENCIA,NIVELES.REFERENCIA,CLASES.REFERENCIA,MATERIAS.REFERENCIA;";
		return sqlConsulta(sql);
	}

	// Devuelve los días de la semana en los que se trabaja una MateriaClase
	public Vector<Integer> consultarDiasSemanaMateriaClase( String idMateriaClase ) {
		Vector<Integer> dias=new Vector<Integer>();
		String sql="SELECT DISTINCT DIA_SEMANA FROM UH_SEMANA WHERE MATERIACLASE="+idMateriaClase+";";
		Vector<Vector<String> > tabla=sqlConsulta(sql);
		if ( tabla!=null&&tabla.size()>0 ) {
			for (int i=0;i<tabla.size();i++) {
				dias.add(Integer.parseInt(tabla.get(i).get(0)));
			}
		} else {
			return dias;
		}
		return dias;
	}

	// Devuelve la fecha dada con la hora de inicio del primer bloque horario de UH_SEMANA posterior a su hora, en el mismo día de la semana
	// (y de la MateriaClase indicada, si no es null). Si no hay ninguno, devuelve null.
	public Calendar consultarHoraSiguienteParaFechaMateriaClase( Calendar fecha, String idMateriaClase ) {
		Calendar resultado=null;
		Vector<Vector<String> > tabla=null;
		if ( fecha!=null ) {
			// Obtener todas las horas que coincidan con dia de la semana del parámetro y sean mayores que la hora dada
			// Devolver la primera resultante
			String sql="SELECT HOUR(UH_SEMANA.INICIO),MINUTE(UH_SEMANA.INICIO)"
					+" FROM UH_SEMANA"
					+" WHERE UH_SEMANA.DIA_SEMANA="+fecha.get(Calendar.DAY_OF_WEEK)
					+" AND UH_SEMANA.INICIO>'"+Fecha.bbddSoloHora(fecha)+"'"
					+(idMateriaClase==null?"":" AND UH_SEMANA.MATERIACLASE="+idMateriaClase)
					+" ORDER BY UH_SEMANA.INICIO;";
			tabla=sqlConsulta(sql);
			if ( tabla!=null && tabla.size()>0 ) { // Obtener hora de clase
				if ( tabla.get(0)!=null && tabla.get(0).size()>0 ) {
					resultado=(Calendar)fecha.clone(); // Inicializar
					resultado.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tabla.get(0).get(0))); // Sobreescribir hora
					resultado.set(Calendar.MINUTE, Integer.parseInt(tabla.get(0).get(1))); // Sobreescribir minuto
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Data access over a single connection that is opened on demand. Every value comes back as a
	 * String, and each row as a Vector of columns in SELECT order.
	 */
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
        return sqlConsultaParametros(sql,
                _idClase != null ? new String[] { _idClase } : new String[0]);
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

        return sqlConsultaParametros(sql,
                _idClase != null ? new String[] { _idClase } : new String[0]);
    }

    public Vector<Vector<String>> consultarDiasNoLectivos() {
        String sql = "SELECT ID,CLASE,DAYOFMONTH(FECHA), MONTH(FECHA), YEAR(FECHA), DESCRIPCION"
                + " FROM DIASNOLECTIVOS"
                + " ORDER BY FECHA ASC;";


        return sqlConsulta(sql);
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
            } finally {
                sentenciaCerrar(sentencia);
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
            } finally {
                sentenciaCerrar(sentencia);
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
                    // Through the connection, since the statement is still null when the failure
                    // came before it was created.
                    conexion.rollback();
                    conexion.setAutoCommit(true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                System.out.println("this.insertarIdSQL Error SQL:" + _insertarSQL);
                e.printStackTrace();
            } finally {
                sentenciaCerrar(sentencia);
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

                        // Every ';' outside a quoted value ends a statement, and each piece runs
                        // on its own with ';' added back; a ';' inside a quoted value stays in it.
                        // Example: "UPDATE A SET X=1;DELETE FROM B" gives two pieces and a count
                        // of 2. A trailing ';' adds no empty piece.
                        Vector<String> sentencias = new Vector<String>();
                        boolean entreComillas = false;
                        int inicio = 0;
                        for (int i = 0; i < _ejecutarSQL.length(); i++) {
                            if (_ejecutarSQL.charAt(i) == '\'') {
                                entreComillas = !entreComillas;
                            } else if (_ejecutarSQL.charAt(i) == ';' && !entreComillas) {
                                sentencias.add(_ejecutarSQL.substring(inicio, i));
                                inicio = i + 1;
                            }
                        }
                        if (inicio < _ejecutarSQL.length()) sentencias.add(_ejecutarSQL.substring(inicio));
                        cambios = sentencias.size();

                        for (int i = 0; i < cambios; i++) {
                            sentencia.executeUpdate(sentencias.get(i) + ";");
                        }

                        conexion.commit();

                        sentencia.execute("COMMIT;");

                        // The count returned is of statements run, not of rows changed.
                        return cambios;

                    } catch (SQLException e) {
                        // The statements run before the failing one are undone, so the next read's
                        // auto-commit doesn't commit them.
                        try {
                            conexion.rollback();
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }

                        e.printStackTrace();
                    } finally {
                        sentenciaCerrar(sentencia);
                    }
                }
            } else {
                System.out.println("this.ejecutaSQL - Sentence sql empty.");
            }
        }

        return cambios;
    }

    /* Cierra una sentencia, y con ella su ResultSet; acepta null. */
    private static void sentenciaCerrar(final Statement _sentencia) {
        try {
            if (_sentencia != null) _sentencia.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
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
            PreparedStatement sentencia = null;

            try {
                sentencia = conexion.prepareStatement(_consultaSQL);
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
            } finally {
                sentenciaCerrar(sentencia);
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
            Statement sentencia = null;
            PreparedStatement actualizacion = null;

            try {
                sentencia = conexion.createStatement();
                sentencia.execute("SET AUTOCOMMIT FALSE;");
                // Writes are flushed at commit rather than after a delay.
                sentencia.execute("SET WRITE_DELAY 0;");

                actualizacion = conexion.prepareStatement(_ejecutarSQL);
                asignarParametros(actualizacion, _parametros);
                actualizacion.executeUpdate();
                // 1 means the statement ran, whatever the number of rows it touched. 0 means it
                // failed or no connection could be opened.
                cambios = 1;

                conexion.commit();

                sentencia.execute("COMMIT;");
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                sentenciaCerrar(actualizacion);
                sentenciaCerrar(sentencia);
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
            PreparedStatement insercion = null;
            ResultSet resultado = null;

            try {
                conexion.setAutoCommit(false);
                sentencia = conexion.createStatement();
                sentencia.execute("SET AUTOCOMMIT FALSE;");

                // Same lock, insert and IDENTITY() sequence as in sqlInsertarId. Only the insert
                // takes the bound values.
                sentencia.execute("LOCK TABLE " + _tabla + " WRITE;");
                insercion = conexion.prepareStatement(_insertarSQL);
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
                    // Through the connection, since the statement is still null when the failure
                    // came before it was created.
                    conexion.rollback();
                    conexion.setAutoCommit(true);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                System.out.println("this.insertarIdSQL Error SQL:" + _insertarSQL);
                e.printStackTrace();
            } finally {
                sentenciaCerrar(insercion);
                sentenciaCerrar(sentencia);
            }
        }

        return idUltimo;
    }

	
	/**
	 * Stays null until a connection is opened, and sqlEjecutaVarias checks it before each batch.
	 */

	//Sí me controla la conexión, por si se ha perdido al inicio.
	public int sqlEjecutaVarias(Vector<String> sql){
		int insertados=0;
		String sqlSentencia="";
		// The connection is opened lazily. If it is still null afterwards, nothing runs and 0 is
		// returned.
		if(this.conexion==null) this.conexionAbrir();

		if(this.conexion!=null){
			Statement sentencia=null;
			try{
				sentencia=this.conexion.createStatement();
				for(int i=0;i<sql.size();i++){
					// Called before every statement, so a long batch keeps restarting that timer.
					PCuaderno.MiPCuaderno.resetTimerCloseBBDD();
					sqlSentencia=sql.get(i);
					// Every statement run is counted, whatever execute returns (false for CREATE,
					// ALTER and INSERT).
					sentencia.execute(sqlSentencia);
					insertados++;
				}
				// Both commits run only after the whole list has executed without error. An empty
				// list still reaches them and returns 0.
				this.conexion.commit();
				sentencia.execute("COMMIT;");
				return insertados;
			}
			catch(SQLException e){
				// sqlSentencia is assigned just before each execute, so this prints the statement
				// that failed.
				System.out.println("this.ejecutaVariasSQL Error sql:"+sqlSentencia);
				// Undoes what ran before it when auto-commit is off (as a sqlEjecuta leaves it).
				try{
					this.conexion.rollback();
				}
				catch(SQLException e1){
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			finally{
				sentenciaCerrar(sentencia);
			}
		}

		// Reached when no connection could be opened or a statement failed. The value is the count
		// gathered up to that point.
		return insertados;
	}

	//Crea las tablas vacías.
	public void bbddCrear(){
		Vector<String> sentencias=new Vector<String>();

		//Creación de tablas:
		sentencias.addElement("CREATE TABLE PROFESORES(ID INT NOT NULL IDENTITY, NOMBRE VARCHAR(256) NOT NULL, APELLIDOS VARCHAR(256) NOT NULL, DATOS VARCHAR(256));");
		sentencias.addElement("CREATE TABLE USUARIO(PROFESOR INT NOT NULL);");
		sentencias.addElement("CREATE TABLE ENSENANZAS(ID INT NOT NULL IDENTITY, REFERENCIA VARCHAR(5) NOT NULL, DESCRIPCION VARCHAR(1024) NOT NULL);");
		sentencias.addElement("CREATE TABLE TITULOS(ID INT NOT NULL IDENTITY, ENSENANZA INT NOT NULL, REFERENCIA VARCHAR(5) NOT NULL, DESCRIPCION VARCHAR(1024) NOT NULL);");
		sentencias.addElement("CREATE TABLE NIVELES(ID INT NOT NULL IDENTITY, TITULO INT NOT NULL, REFERENCIA VARCHAR(3) NOT NULL);");
		sentencias.addElement("CREATE TABLE MATERIAS(ID INT NOT NULL IDENTITY, REFERENCIA VARCHAR(5) NOT NULL, DESCRIPCION VARCHAR(256) NOT NULL, NIVEL INT);");
		sentencias.addElement("CREATE TABLE CLASES(ID INT NOT NULL IDENTITY, NIVEL INT, REFERENCIA VARCHAR(5) NOT NULL, TUTOR INT NOT NULL);");
		sentencias.addElement("CREATE TABLE MATERIA_CLASE(ID INT NOT NULL IDENTITY, MATERIA INT NOT NULL, CLASE INT NOT NULL);");
		sentencias.addElement("CREATE TABLE UH_SEMANA(ID INT NOT NULL IDENTITY, MATERIACLASE INT NOT NULL, FIN TIME NOT NULL, INICIO TIME NOT NULL, DIA_SEMANA INT NOT NULL);");
		sentencias.addElement("CREATE TABLE ESTUDIANTES(ID INT NOT NULL IDENTITY, NOMBRE VARCHAR(256) NOT NULL, APELLIDOS VARCHAR(256) NOT NULL, DATOS VARCHAR(1024), CLASE INT NOT NULL);");
		sentencias.addElement("CREATE TABLE ESTUDIANTE_MATERIACLASE(ESTUDIANTE INT NOT NULL, MATERIACLASE INT NOT NULL);");
		sentencias.addElement("CREATE TABLE TIPOS_EVALUABLE(ID INT NOT NULL IDENTITY, REFERENCIA VARCHAR(3) NOT NULL, DESCRIPCION VARCHAR(256), PESO INT NOT NULL, MATERIA INT, MINIMO DECIMAL(3,1) DEFAULT 0 NOT NULL);");
		sentencias.addElement("CREATE TABLE EVALUABLES(ID INT NOT NULL IDENTITY, DIA_FIN DATE NOT NULL, UH_FIN INT NOT NULL, REFERENCIA VARCHAR(8) NOT NULL, ENUNCIADO VARCHAR(512) NOT NULL, PESO INT NOT NULL, TIPO INT NOT NULL, RECUPERA INT DEFAULT NULL);");
		sentencias.addElement("CREATE TABLE EVALUACIONES_EVALUABLES(ID INT NOT NULL IDENTITY, EVALUABLE INT NOT NULL, NOTA DECIMAL(3,1) DEFAULT 0 NOT NULL, OBSERVACIONES VARCHAR(512), GRUPO VARCHAR(10));");
		sentencias.addElement("CREATE TABLE EE_ESTUDIANTES(E_EVALUABLE INT NOT NULL, ESTUDIANTE INT NOT NULL);");
		sentencias.addElement("CREATE TABLE TIPOS_EVENTO(ID INT NOT NULL, DESCRIPCION VARCHAR(64) NOT NULL, COLOR INT NOT NULL, BBDD VARCHAR(255));");
		sentencias.addElement("CREATE TABLE EVENTOS(ID INT NOT NULL IDENTITY, DIA DATE NOT NULL, HORA TIME NOT NULL, SUMARIO VARCHAR(1024), PREPARATIVOS VARCHAR(512), CONCLUSION VARCHAR(512), TIPO INT NOT NULL);");
		sentencias.addElement("CREATE TABLE CITAS_TUTORES(ID INT NOT NULL, RELACION VARCHAR(256));");
		sentencias.addElement("CREATE TABLE ESTUDIANTES_CITATUTORES(ESTUDIANTE INT NOT NULL, EVENTO_CITATUTORES INT NOT NULL);");
		sentencias.addElement("CREATE TABLE EVALUACIONES(ID INT NOT NULL, DESCRIPCION VARCHAR(256) NOT NULL, CLASE INT NOT NULL);");
		sentencias.addElement("CREATE TABLE CLAUSTROS(ID INT NOT NULL, ORDINARIO BOOLEAN);");
		sentencias.addElement("CREATE TABLE ETCPS(ID INT NOT NULL);");
		sentencias.addElement("CREATE TABLE C_ESCOLARES(ID INT NOT NULL, ORDINARIO BOOLEAN);");
		sentencias.addElement("CREATE TABLE OTROS_EVENTOS(ID INT NOT NULL, DESCRIPCION VARCHAR(256));");
		sentencias.addElement("CREATE TABLE DIASNOLECTIVOS(ID INT NOT NULL IDENTITY, CLASE INT, FECHA DATE NOT NULL, DESCRIPCION VARCHAR(256));");
		sentencias.addElement("CREATE TABLE PROGRAMACION_NODO(ID INT NOT NULL IDENTITY, PADRE INT, POSICION INT NOT NULL, MATERIA INT, ENUNCIADO VARCHAR(256) NOT NULL, SUMARIO VARCHAR(1024));");
		sentencias.addElement("CREATE TABLE PROGRAMACION_TEMPORAL(NODO INT NOT NULL, CLASE INT NOT NULL, DURACION INTEGER NOT NULL);");
		sentencias.addElement("CREATE TABLE PARCIALES(ID INT NOT NULL IDENTITY, MATERIA INT NOT NULL, INICIO DATE NOT NULL, FIN DATE NOT NULL);");
		sentencias.addElement("CREATE TABLE CONFIGURACION(ID INT IDENTITY, MESINICIOCURSO INT, MESESCURSO INT, AGNOINICIOCURSO INT);");

		//Table 'EVALUABLES_NODOS':
		sentencias.addElement("CREATE TABLE EVALUABLES_NODOS(EVALUABLE INT NOT NULL, NODO INT NOT NULL);");

		//Relaciones n:m Claves primarias:
		sentencias.addElement("ALTER TABLE USUARIO ADD CONSTRAINT IDX_USUARIO_PK PRIMARY KEY (PROFESOR);");
		sentencias.addElement("ALTER TABLE ESTUDIANTE_MATERIACLASE ADD CONSTRAINT IDX_ESTUDIANTE_MATERIACLASE_PK PRIMARY KEY (ESTUDIANTE, MATERIACLASE);");
		sentencias.addElement("ALTER TABLE EE_ESTUDIANTES ADD CONSTRAINT IDX_EE_ESTUDIANTES_PK PRIMARY KEY (E_EVALUABLE, ESTUDIANTE);");
		// A foreign key can only reference a key, and TIPOS_EVENTO has no IDENTITY column. Its key
		// is therefore added here, before EVENTOS references it further down.
		sentencias.addElement("ALTER TABLE TIPOS_EVENTO ADD CONSTRAINT IDX_TIPOS_EVENTO_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE CITAS_TUTORES ADD CONSTRAINT IDX_CITAS_TUTORES_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTES_CITATUTORES ADD CONSTRAINT IDX_ESTUDIANTES_CITATUTORES_PK PRIMARY KEY (ESTUDIANTE, EVENTO_CITATUTORES);");
		sentencias.addElement("ALTER TABLE CLAUSTROS ADD CONSTRAINT IDX_CLAUSTROS_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE ETCPS ADD CONSTRAINT IDX_ETCPS_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE C_ESCOLARES ADD CONSTRAINT IDX_C_ESCOLARES_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE OTROS_EVENTOS ADD CONSTRAINT IDX_OTROS_EVENTOS_PK PRIMARY KEY (ID);");
		sentencias.addElement("ALTER TABLE PROGRAMACION_TEMPORAL ADD CONSTRAINT IDX_PROGRAMACION_TEMPORAL_PK PRIMARY KEY (NODO, CLASE);");

		//Table 'EVALUABLES_NODOS':
		sentencias.addElement("ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_PK PRIMARY KEY (EVALUABLE, NODO);");
		
		//Relaciones 1:n Claves ajenas:
		sentencias.addElement("ALTER TABLE USUARIO ADD CONSTRAINT IDX_USUARIO_FK0 FOREIGN KEY (PROFESOR) REFERENCES PROFESORES (ID);");
		sentencias.addElement("ALTER TABLE TITULOS ADD CONSTRAINT IDX_TITULOS_FK0 FOREIGN KEY (ENSENANZA) REFERENCES ENSENANZAS (ID);");
		sentencias.addElement("ALTER TABLE NIVELES ADD CONSTRAINT IDX_NIVELES_FK0 FOREIGN KEY (TITULO) REFERENCES TITULOS (ID);");
		sentencias.addElement("ALTER TABLE MATERIAS ADD CONSTRAINT IDX_MATERIAS_FK0 FOREIGN KEY (NIVEL) REFERENCES NIVELES (ID);");
		sentencias.addElement("ALTER TABLE CLASES ADD CONSTRAINT IDX_CLASES_FK0 FOREIGN KEY (TUTOR) REFERENCES PROFESORES (ID);");
		sentencias.addElement("ALTER TABLE CLASES ADD CONSTRAINT IDX_CLASES_FK1 FOREIGN KEY (NIVEL) REFERENCES NIVELES (ID);");
		sentencias.addElement("ALTER TABLE MATERIA_CLASE ADD CONSTRAINT IDX_MATERIA_CLASE_FK0 FOREIGN KEY (MATERIA) REFERENCES MATERIAS (ID);");
		sentencias.addElement("ALTER TABLE MATERIA_CLASE ADD CONSTRAINT IDX_MATERIA_CLASE_FK1 FOREIGN KEY (CLASE) REFERENCES CLASES (ID);");
		sentencias.addElement("ALTER TABLE UH_SEMANA ADD CONSTRAINT IDX_UH_SEMANA_FK0 FOREIGN KEY (MATERIACLASE) REFERENCES MATERIA_CLASE (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTES ADD CONSTRAINT IDX_ESTUDIANTES_FK0 FOREIGN KEY (CLASE) REFERENCES CLASES (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTE_MATERIACLASE ADD CONSTRAINT IDX_ESTUDIANTE_MATERIACLASE_FK0 FOREIGN KEY (ESTUDIANTE) REFERENCES ESTUDIANTES (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTE_MATERIACLASE ADD CONSTRAINT IDX_ESTUDIANTE_MATERIACLASE_FK1 FOREIGN KEY (MATERIACLASE) REFERENCES MATERIA_CLASE (ID);");
		sentencias.addElement("ALTER TABLE TIPOS_EVALUABLE ADD CONSTRAINT IDX_TIPOS_EVALUABLE_FK0 FOREIGN KEY (MATERIA) REFERENCES MATERIAS (ID);");
		sentencias.addElement("ALTER TABLE EVALUABLES ADD CONSTRAINT IDX_EVALUABLES_FK0 FOREIGN KEY (TIPO) REFERENCES TIPOS_EVALUABLE (ID);");
		sentencias.addElement("ALTER TABLE EVALUABLES ADD CONSTRAINT IDX_EVALUABLES_FK1 FOREIGN KEY (UH_FIN) REFERENCES UH_SEMANA (ID);");
		sentencias.addElement("ALTER TABLE EVALUACIONES_EVALUABLES ADD CONSTRAINT IDX_EVALUACIONES_EVALUABLES_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);");
		sentencias.addElement("ALTER TABLE EE_ESTUDIANTES ADD CONSTRAINT IDX_EE_ESTUDIANTES_FK0 FOREIGN KEY (E_EVALUABLE) REFERENCES EVALUACIONES_EVALUABLES (ID);");
		sentencias.addElement("ALTER TABLE EE_ESTUDIANTES ADD CONSTRAINT IDX_EE_ESTUDIANTES_FK1 FOREIGN KEY (ESTUDIANTE) REFERENCES ESTUDIANTES (ID);");
		// Every ALTER that adds a foreign key must come after the key it points to and after both
		// tables exist. The whole schema runs as one batch, and it stops at the first failing
		// statement.
		sentencias.addElement("ALTER TABLE EVENTOS ADD CONSTRAINT IDX_EVENTOS_FK0 FOREIGN KEY (TIPO) REFERENCES TIPOS_EVENTO (ID);");
		// CITAS_TUTORES, EVALUACIONES, CLAUSTROS, ETCPS, C_ESCOLARES and OTROS_EVENTOS take their
		// ID from EVENTOS instead of generating one. A row in one of them needs an EVENTOS row
		// with the same ID first.
		sentencias.addElement("ALTER TABLE CITAS_TUTORES ADD CONSTRAINT IDX_CITAS_TUTORES_FK0 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTES_CITATUTORES ADD CONSTRAINT IDX_ESTUDIANTES_CITATUTORES_FK0 FOREIGN KEY (ESTUDIANTE) REFERENCES ESTUDIANTES (ID);");
		sentencias.addElement("ALTER TABLE ESTUDIANTES_CITATUTORES ADD CONSTRAINT IDX_ESTUDIANTES_CITATUTORES_FK1 FOREIGN KEY (EVENTO_CITATUTORES) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE EVALUACIONES ADD CONSTRAINT IDX_EVALUACIONES_FK0 FOREIGN KEY (CLASE) REFERENCES CLASES (ID);");
		sentencias.addElement("ALTER TABLE EVALUACIONES ADD CONSTRAINT IDX_EVALUACIONES_FK1 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE CLAUSTROS ADD CONSTRAINT IDX_CLAUSTROS_FK0 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE ETCPS ADD CONSTRAINT IDX_ETCPS_FK0 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE C_ESCOLARES ADD CONSTRAINT IDX_C_ESCOLARES_FK0 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE OTROS_EVENTOS ADD CONSTRAINT IDX_OTROS_EVENTOS_FK0 FOREIGN KEY (ID) REFERENCES EVENTOS (ID);");
		sentencias.addElement("ALTER TABLE DIASNOLECTIVOS ADD CONSTRAINT IDX_DIASNOLECTIVOS_FK0 FOREIGN KEY (CLASE) REFERENCES CLASES (ID);");
		sentencias.addElement("ALTER TABLE PROGRAMACION_NODO ADD CONSTRAINT IDX_PROGRAMACION_NODO_FK0 FOREIGN KEY (MATERIA) REFERENCES MATERIAS (ID);");
		sentencias.addElement("ALTER TABLE PROGRAMACION_TEMPORAL ADD CONSTRAINT IDX_PROGRAMACION_TEMPORAL_FK0 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);");
		sentencias.addElement("ALTER TABLE PROGRAMACION_TEMPORAL ADD CONSTRAINT IDX_PROGRAMACION_TEMPORAL_FK1 FOREIGN KEY (CLASE) REFERENCES CLASES (ID);");
		sentencias.addElement("ALTER TABLE PARCIALES ADD CONSTRAINT IDX_PARCIALES_FK0 FOREIGN KEY (MATERIA) REFERENCES MATERIAS (ID);");

		//Table 'EVALUABLES_NODOS':
		sentencias.addElement("ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);");
		sentencias.addElement("ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK1 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);");

		System.out.println("Making database ... "+sentencias.size()+" sentences. ");

		//Insert tables:
		this.sqlEjecutaVarias(sentencias);
		// The vector is reused for the inserts. They run only after the schema batch, so
		// TIPOS_EVENTO exists by then.
		sentencias.clear();
		//Insert initial code.
		System.out.print("Insert variable values... ");
		// The BBDD column holds the name of the table created above for that event type, and the
		// IDs 1 to 6 are fixed. Renaming one of those tables means changing the matching string
		// here.
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (4,'CITAS_TUTORES','"+PCuaderno.MiPCuaderno.mensajes.getString("AppoimentTutors")+"', "+3+");");
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (1,'EVALUACIONES','"+PCuaderno.MiPCuaderno.mensajes.getString("Evaluation")+"', "+5+");");
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (2,'CLAUSTROS','"+PCuaderno.MiPCuaderno.mensajes.getString("MeetingTeachers")+"', "+11+");");
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (5,'ETCPS','"+PCuaderno.MiPCuaderno.mensajes.getString("MeetingCoordPed")+"', "+6+");");
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (3,'C_ESCOLARES','"+PCuaderno.MiPCuaderno.mensajes.getString("SchoolCouncil")+"', "+14+");");
		sentencias.addElement("INSERT INTO TIPOS_EVENTO(ID,BBDD,DESCRIPCION,COLOR) VALUES (6,'OTROS_EVENTOS','"+PCuaderno.MiPCuaderno.mensajes.getString("OtherTypeEvent")+"', "+13+");");
		// Prints the count returned by the batch over the number of statements sent.
		System.out.println(this.sqlEjecutaVarias(sentencias)+"/"+sentencias.size());
	}

	public void bbddValoresIniciales(){
		Vector<String> sentencias=new Vector<String>();
		System.out.print("Insert initial values... ");
		sentencias.addElement("INSERT INTO PROFESORES (NOMBRE,APELLIDOS) VALUES ('"+PCuaderno.MiPCuaderno.mensajes.getString("Teacher")+"','...');");
		// The foreign key on USUARIO needs a PROFESORES row with ID 0. This insert depends on the
		// teacher inserted just before it, in the same batch, receiving that ID, so the two
		// statements must stay in this order.
		sentencias.addElement("INSERT INTO USUARIO (PROFESOR) VALUES (0);");
		System.out.println(this.sqlEjecutaVarias(sentencias)+"/"+sentencias.size());
	}

	public void configuracionValores(){
		System.out.print("Insert configuration values... ");

		Configuracion configuracion=new Configuracion(PCuaderno.MiPCuaderno.shellPrincipal);
		configuracion.open();
		
		// The Fecha fields are read only after open() returns, so the stored values are whatever
		// they hold at that moment.
		String sentencia="INSERT INTO CONFIGURACION (MESINICIOCURSO,MESESCURSO,AGNOINICIOCURSO) VALUES ("+Fecha.MesInicioCurso+","+Fecha.MesesLectivosCurso+","+Fecha.AgnoInicioCurso+");";
		System.out.println(this.sqlEjecuta(sentencia));
	}
	
	/**
	 * Check whether table 'CONFIGURACION' exists.
	 * 
	 * @return	<code>true</code> if table not exists; <code>false</code> if table exists.
	 */
	public boolean bbddVersion_0_1(){
		// TABLE_NAME is compared in upper case because the unquoted names in bbddCrear are stored
		// folded to upper case.
		String sql="SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='CONFIGURACION';";
		Vector<Vector<String>> res=this.sqlConsulta(sql);
		// No row means the table is absent, which returns true.
		if(res.size()==0) return true;
		else return false;
	}

	/**
	 * Check whether table 'EVALUABLES_NODOS' exists.
	 * 
	 * @return	<code>true</code> if table not exists; <code>false</code> if table exists.
	 */
	public boolean bbddVersion_0_2(){
		String sql="SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME='EVALUABLES_NODOS';";
		Vector<Vector<String>> res=this.sqlConsulta(sql);
		// No row means EVALUABLES_NODOS is absent, which returns true.
		if(res.size()==0) return true;
		else return false;
	}
	

	/** 
	 * Metodo que actualiza los valores de configuracion de la base de datos.  
	 */
	public void configuracionActualizar() {

		System.out.print("Update configuration values... ");
		String sql=null;

		// Version 0.1 lacks the CONFIGURACION table, so this branch creates it and also applies
		// every 0.2 change. The stored values are handled by configuracionValores() rather than by
		// the read-or-insert step below.
		if(bbddVersion_0_1()){				
			// añadir campo minimo a la tabla tipos_evaluables.
			sql="CREATE TABLE CONFIGURACION(ID INT IDENTITY, MESINICIOCURSO INT, MESESCURSO INT, AGNOINICIOCURSO INT);"
					+"ALTER TABLE TIPOS_EVALUABLE ADD MINIMO DECIMAL(3,1) DEFAULT 0 NOT NULL;"
					+"ALTER TABLE EVALUABLES ADD RECUPERA INT DEFAULT NULL;"								
					+"ALTER TABLE EVALUABLES DROP COLUMN DIA_INICIO;"			
					+"ALTER TABLE EVALUABLES DROP CONSTRAINT IDX_EVALUABLES_FK0;"
					+"ALTER TABLE EVALUABLES DROP COLUMN UH_INICIO;"
					+"CREATE TABLE EVALUABLES_NODOS(EVALUABLE INT NOT NULL, NODO INT NOT NULL);"
					+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);"
					+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK1 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);"
			;		
			System.out.println("from version 0.1 ... " + sqlEjecuta(sql));
			configuracionValores();
		} else {
			// Version 0.2 already has CONFIGURACION, so only the EVALUABLES changes are applied
			// here.
			if(bbddVersion_0_2()){					
				sql=	"ALTER TABLE EVALUABLES DROP COLUMN DIA_INICIO;"			
						+"ALTER TABLE EVALUABLES DROP CONSTRAINT IDX_EVALUABLES_FK0;"
						+"ALTER TABLE EVALUABLES DROP COLUMN UH_INICIO;"
						+"CREATE TABLE EVALUABLES_NODOS (EVALUABLE INT NOT NULL, NODO INT NOT NULL);"
						+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);"
						+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK1 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);"
				;
				System.out.println("from version 0.2 ... " + sqlEjecuta(sql));
			}
			
			sql="SELECT * FROM CONFIGURACION;";
			Vector <Vector <String>> confi=sqlConsulta(sql);
			if(confi.size()>0){
				// ya se ha actualizado la configuracion en la tabla de configuracion.
				Fecha.MesInicioCurso=Integer.valueOf(confi.get(0).get(1));
				Fecha.MesesLectivosCurso=Integer.valueOf(confi.get(0).get(2));
				Fecha.AgnoInicioCurso=Integer.valueOf(confi.get(0).get(3));
				
				System.out.println(" was updated already");
			} else {
				// falta actualizar la configuracion.
				// salvar los valores en la tabla de configuracion.
				sql="INSERT INTO CONFIGURACION (MESINICIOCURSO,MESESCURSO,AGNOINICIOCURSO) VALUES ("+Fecha.MesInicioCurso+","+Fecha.MesesLectivosCurso+","+Fecha.AgnoInicioCurso+");";
				System.out.println(sqlEjecuta(sql));
			}
		}
	}	
}
