import java.util.Calendar;
import java.util.Vector;

public class BBDD {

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
						// borra el evaluable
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
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralOAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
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
		Vector<Vector<String>> tabla = sqlConsulta(sql);
		return tabla;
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
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralOAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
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
				Calendar fp = (parcial<Parcial.numeroParciales()? Fecha.diaLaboralOAnterior(Parcial.getFechaInicioParcial(parcial+1),true): Fecha.finCurso);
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

}
