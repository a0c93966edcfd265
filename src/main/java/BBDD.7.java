import java.util.Calendar;
import java.util.Vector;

public class BBDD {
	
	private static String literal(String valor) {
		return valor==null?null:valor.replace("'", "''");
	}
	
	public int sqlEjecutaReemplazando(String sql, String exp, String valor) {
		sql=sql.replaceFirst(exp, valor);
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
				if (idTipo==1) {				//Son evaluaciones
					String clase=MateriaClase.getIdClaseDeTrabajo();
					if (clase==null) {
						clase=consultarClase(null,null).get(0).get(0);
					}
					sql="INSERT INTO EVALUACIONES (ID,DESCRIPCION,CLASE) VALUES "+
					"("+id+",'',"+clase+");";
				}
				else if (idTipo==2) {			//Son claustros
					sql="INSERT INTO CLAUSTROS (ID,ORDINARIO) VALUES ("+id+",true);";
				}
				else if (idTipo==3) {			//Son consejos escolares
					sql="INSERT INTO C_ESCOLARES (ID,ORDINARIO) VALUES ("+id+",true);";
				}
				else if (idTipo==4) {			//Son citas con los tutores
					sql="INSERT INTO CITAS_TUTORES (ID,RELACION) VALUES ("+id+",'');";
				}
				else if (idTipo==5) {			//Son ETCPs
					sql="INSERT INTO ETCPS (ID) VALUES ("+id+");";
				}
				else if (idTipo==6) {			//Son otros eventos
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
				literal(nombre)+"','"+literal(apellidos)+"','"+literal(datos)+"');";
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
			"PROFESORES.DATOS,PROFESORES.ID=USUARIO.PROFESOR FROM PROFESORES, USUARIO"+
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
				(Integer.parseInt(tipo)!=0)?(
					" AND EVENTOS.TIPO="+tipo
				):("")
			):(""))+
			" AND EVENTOS.DIA='"+(fecha!=null?Fecha.bbddSoloDia(fecha):Fecha.bbddSoloDia(Fecha.inicioCurso))+"'"+
			" ORDER BY EVENTOS.DIA,EVENTOS.HORA;";
		Vector<Vector<String>> tabla=sqlConsulta(sql);
		return tabla;
	}
	
	public Vector<Vector<String>> consultarEventosTipoDesdeFecha(String tipo, Calendar fecha) {
		String sql=
			"SELECT EVENTOS.ID,DAYOFMONTH(EVENTOS.DIA),MONTH(EVENTOS.DIA),YEAR(EVENTOS.DIA), "+
			"HOUR(EVENTOS.HORA),MINUTE(EVENTOS.HORA), EVENTOS.SUMARIO,EVENTOS.PREPARATIVOS, "+
			"EVENTOS.CONCLUSION,TIPOS_EVENTO.ID,TIPOS_EVENTO.DESCRIPCION,TIPOS_EVENTO.COLOR "+
			" FROM EVENTOS, TIPOS_EVENTO "+
			"WHERE EVENTOS.TIPO=TIPOS_EVENTO.ID"+
			((tipo!=null)?(
				(Integer.parseInt(tipo)!=0)?(
					" AND EVENTOS.TIPO="+tipo
				):("")
			):(""))+
			" AND EVENTOS.DIA>='"+(fecha!=null?Fecha.bbddSoloDia(fecha):Fecha.bbddSoloDia(Fecha.inicioCurso))+"'"+
			" ORDER BY EVENTOS.DIA,EVENTOS.HORA;";
		Vector<Vector<String>> tabla=sqlConsulta(sql);
		return tabla;
	}
	
	public Vector<Vector<String>> consultarTiposEvento() {
		String sql=
			"SELECT ID,DESCRIPCION,COLOR,BBDD FROM TIPOS_EVENTO;";
		Vector<Vector<String>> tabla=sqlConsulta(sql);
		return tabla;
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
			if (tipo==1) {			//EVALUACIONES
				sql=
				"SELECT EVALUACIONES.ID,EVALUACIONES.DESCRIPCION, CLASES.ID, "+
				"NIVELES.REFERENCIA, CLASES.REFERENCIA,TITULOS.REFERENCIA,PROFESORES.APELLIDOS,"+
				"PROFESORES.NOMBRE "+
				"FROM EVALUACIONES,CLASES,PROFESORES,NIVELES,TITULOS "+
				"WHERE EVALUACIONES.ID="+id+" AND CLASES.ID=EVALUACIONES.CLASE"+
				" AND CLASES.TUTOR=PROFESORES.ID AND CLASES.NIVEL=NIVELES.ID "+
				"AND NIVELES.TITULO=TITULOS.ID;";
			}
			else if (tipo==2) {			//CLAUSTROS
				sql=
				"SELECT ID,ORDINARIO "+
				"FROM CLAUSTROS "+
				"WHERE ID="+id+";";
			}
			else if (tipo==3) {			//C_ESCOLARES
				sql=
				"SELECT ID,ORDINARIO "+
				"FROM C_ESCOLARES "+
				"WHERE ID="+id+";";
			}
			else if (tipo==4) {			//CITAS_TUTORES
				sql=
				"SELECT ID,RELACION "+
				"FROM CITAS_TUTORES WHERE CITAS_TUTORES.ID="+id+";";
			}
			else if (tipo==5) {			//ETCPs
				sql=
				"SELECT ID FROM ETCPS WHERE ID="+id+";";
			}
			else if (tipo==6) {			//OTROS_EVENTOS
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
}
