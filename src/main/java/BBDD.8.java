import java.util.Calendar;
import java.util.Vector;

/**
 * Builds SQL text by concatenation and runs it through sqlConsulta and sqlEjecuta; ids are passed
 * through numeroId before they go into the SQL text.
 */
public class BBDD {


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
					" OR (INICIO>'"+inicio+"' AND FIN<'"+fin+"')"+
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
 * For each student, removes their evaluation links, the evaluations that would be left with no
 * student, and their enrolment in the class subject. Everything is sent as one batch at the end.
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
							" FROM EVALUACIONES_EVALUABLES,EE_ESTUDIANTES"+
									" WHERE EVALUACIONES_EVALUABLES.ID=EE_ESTUDIANTES.E_EVALUABLE"+
									" AND EE_ESTUDIANTES.ESTUDIANTE="+numeroId(idEstudiantes.get(j))+
									";");
				sql += "DELETE FROM EE_ESTUDIANTES"+
						" WHERE EE_ESTUDIANTES.ESTUDIANTE="+numeroId(idEstudiantes.get(j))+";";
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
		
		Vector<Vector<String>> tabla = sqlConsulta(sql);
		
		return tabla;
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

}
