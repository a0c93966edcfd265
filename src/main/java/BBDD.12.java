import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class BBDD{
	/**
	 * Stays null until a connection is opened, and sqlEjecutaVarias checks it before each batch.
	 */
	private Connection conexion=null;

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
					// JDBC's execute returns true only when the first result is a result set, so
					// this counts statements that return rows. CREATE, ALTER and INSERT statements
					// return false and are not counted.
					if(sentencia.execute(sqlSentencia))insertados++;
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
				e.printStackTrace();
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
		// is therefore added here, before EVENTOS references it at line 111.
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
}
