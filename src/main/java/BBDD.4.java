import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BBDD {
	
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
				
				// Desplazamiento en los días para hacer coincidir las fechas de inicio (primer día)
				Long desplazo = inicioRec.getTimeInMillis() - inicioImp.getTimeInMillis();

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
					fInicio.setTimeInMillis( desplazo + fInicio.getTimeInMillis());
					fInicio = Fecha.diaLaboralOSiguiente( fInicio, false);
					fInicio = Fecha.fechaHoraCero( fInicio);
					fFin = Fecha.fechaHoraCero( fFin);
					fFin.add(Calendar.DAY_OF_MONTH, 1);
					fFin.add(Calendar.MINUTE, -1);
					// The unshifted end (23:59 of the end day) is kept so that evaluables can be
					// looked up in the imported course. The shifted end, moved to a working day,
					// is kept for dating them in the receptor.
					ffParcialesImpor.add( (Calendar) fFin.clone());
					fFin.setTimeInMillis( desplazo + fFin.getTimeInMillis());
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
							fi = ffParcialesImpor.get( p-2);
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
					byte[] datos = new byte[2048];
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
						destino = new BufferedOutputStream( fos, 2048);
						while ((cuenta = zis.read( datos, 0, 2048)) != -1) {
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
			} catch( IOException e) {
				e.printStackTrace();
			}
		}
		return bien;
	}
}
