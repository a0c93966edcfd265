import java.util.Calendar;
import java.util.Vector;

public class BBDD {
	
	public Vector<Vector<String> > consultarEvaluablesMateriaClaseParcial( String idMateriaClase, Integer parcial ) {
		Vector<Vector<String> > tabla=null;
		if ( idMateriaClase==null || parcial==null || idMateriaClase.equals("") || parcial.intValue()<=0 ) {
			return tabla;
		}
		// Obtener fechas de inicio y fin del parcial
		Calendar ip=parcial.intValue()>1?Parcial.getFechaInicioParcial(parcial.intValue()):Fecha.inicioCurso;
		Calendar fp=parcial.intValue()<Parcial.numeroParciales()?Fecha.diaLaboralOAnterior(Parcial.getFechaInicioParcial(parcial.intValue()+1),true):Fecha.finCurso;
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
		Vector<Vector<String> > tabla=sqlConsulta(sql);
		return tabla;
	}

	// Insertar materia y actualizar MATERIA_CLASE insertando todas las clases posibles para la materia (mismo nivel)
	public String insertarMateria( String idNivel, String referencia, String titulo ) {
		String id=null;
		int ejecucion=0;
		Vector<Vector<String> > clases=null;
		if ( idNivel==null || referencia==null || titulo==null ) {
			return id;
		}
		if ( idNivel.equals("") || referencia.equals("") ) {
			return id;
		}

		// Las comillas simples se duplican para que el texto no rompa el literal SQL
		String sql="INSERT INTO MATERIAS (NIVEL,REFERENCIA,DESCRIPCION) VALUES ("+idNivel+",'"+referencia.replace("'","''")+"','"+titulo.replace("'","''")+"');";
		id=sqlInsertarId("CLASES",sql);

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
		Vector<Vector<String> > tabla=sqlConsulta(sql);
		return tabla;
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
		Vector<Vector<String> > tabla=sqlConsulta(sql);
		return tabla;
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
}
