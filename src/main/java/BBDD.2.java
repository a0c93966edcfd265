import java.io.File;
import java.util.Vector;

// This file is one part of a larger class, so it shows only some of its members.
// This part holds the query helpers for program nodes, their durations, and evaluable links,
// plus a file-deletion helper and a text unescaping helper.
// Members used here but declared elsewhere in the class:
//   public Vector<Vector<String>> sqlConsulta(String sql)
//   public Vector<String> sqlConsulta1Columna(String sql)
//   public String sqlInsertarId(String tabla, String sql)
//   public int sqlEjecuta(String sql)
//   public int sqlEjecutaVarias(Vector<String> sql)
public class BBDD {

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
		Vector<Vector<String>> anteriores = consultarProgramacionNodoEnunciadosRecursivo(idMateria,idPadre,null);
		return (anteriores);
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
			for(byte b: origen.getBytes())
			{
				if(s!=null)
				{
					if(++iu>2)
					{
						s+=(char)b;
					}
					if(iu==6)
					{
						cadena+=(char)Integer.parseInt(s,16);
						s=null;
						iu=0;
					}
				}
				else
				if((char)b=='\\')
				{
					iu=1;
					s="";
				}
				else
				{
					cadena+=(char)b;
				}
			}
		}
		return(cadena);
	}
	
}
