import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class Fecha {
	// Configuración del curso (se guarda en CONFIGURACION). El mes empieza en 0 (enero), como Calendar.MONTH.
	public static int MesInicioCurso = Calendar.SEPTEMBER;
	public static int MesesLectivosCurso = 10;
	public static int AgnoInicioCurso = agnoInicioCursoDefecto();

	// Límites del curso, calculados en inicializar()
	public static Calendar inicioCurso = null;
	public static Calendar finCurso = null;

	// Fecha (y hora) de trabajo
	public static Calendar fechaDeTrabajo = null;

	// Semana: los días son Calendar.DAY_OF_WEEK módulo 7 (sábado = 0)
	public static final int NDiasSemana = 7;
	public static final int NDiasSemanaLaborales = 5;
	public static final int PrimerDiaSemanaLaboral = Calendar.MONDAY;
	public static final int PrimerDiaSemanaFestivo = 0;

	// Días no lectivos (claves yyyy-MM-dd): de día completo y de la clase de trabajo
	private static Vector<String> diasNoLectivosCompletos = new Vector<String>();
	private static Vector<String> diasNoLectivosClase = new Vector<String>();

	// Máximo de días que recorren las búsquedas de día laboral
	private static int diasLimite = 2 * 366;

	// Año de inicio por defecto, con la misma regla que Configuracion
	private static int agnoInicioCursoDefecto() {
		Calendar hoy = Calendar.getInstance();
		int mesHoy = hoy.get(Calendar.MONTH);
		int mesFinDef = (MesInicioCurso + MesesLectivosCurso) % 12;
		if (mesHoy < mesFinDef) {
			hoy.set(Calendar.DAY_OF_MONTH, 1);
			hoy.set(Calendar.MONTH, mesFinDef);
			hoy.add(Calendar.MONTH, -MesesLectivosCurso);
		}
		return hoy.get(Calendar.YEAR);
	}

	public static void inicializar() {
		// Del día 1 del mes de inicio al último día del mes MesInicioCurso+MesesLectivosCurso
		inicioCurso = dia(AgnoInicioCurso, MesInicioCurso, 1);
		finCurso = (Calendar) inicioCurso.clone();
		finCurso.add(Calendar.MONTH, MesesLectivosCurso + 1);
		finCurso.add(Calendar.DAY_OF_MONTH, -1);
		// Las búsquedas pueden recorrer el curso entero y un año más
		diasLimite = (int) ((finCurso.getTimeInMillis() - inicioCurso.getTimeInMillis()) / (24L * 60 * 60 * 1000)) + 366;
		fechaDeTrabajo = Calendar.getInstance();
		fechaDeTrabajo.set(Calendar.SECOND, 0);
		fechaDeTrabajo.set(Calendar.MILLISECOND, 0);
		actualizarDiasNoLectivosCompletos();
		actualizarDiasNoLectivosClase();
	}

	// Días no lectivos sin clase (para todas las clases)
	public static void actualizarDiasNoLectivosCompletos() {
		diasNoLectivosCompletos = leerDias(PCuaderno.MiPCuaderno.bbdd.consultarDiasNoLectivosDiaCompletoYClase(null));
	}

	// Días no lectivos sólo de la clase de trabajo (vacío si no hay clase)
	public static void actualizarDiasNoLectivosClase() {
		String idClase = MateriaClase.getIdClaseDeTrabajo();
		if (idClase == null) {
			diasNoLectivosClase = new Vector<String>();
		} else {
			diasNoLectivosClase = leerDias(PCuaderno.MiPCuaderno.bbdd.consultarDiasNoLectivosClase(idClase));
		}
	}

	// Filas ID,CLASE,DIA,MES,AÑO,DESCRIPCION -> claves yyyy-MM-dd
	private static Vector<String> leerDias(Vector<Vector<String>> filas) {
		Vector<String> dias = new Vector<String>();
		if (filas != null) {
			for (int i = 0; i < filas.size(); i++) {
				dias.add(bbddSoloDia(fecha(filas.get(i).get(2), filas.get(i).get(3), filas.get(i).get(4))));
			}
		}
		return dias;
	}

	// Lunes a viernes: los días que recorre el bucle de ComboConId
	private static boolean esDiaSemanaLaboral(int diaSemana) {
		int d = diaSemana % NDiasSemana;
		for (int dia = PrimerDiaSemanaLaboral; dia != PrimerDiaSemanaFestivo; dia = (dia + 1) % NDiasSemana) {
			if (dia == d) {
				return true;
			}
		}
		return false;
	}

	// Laboral: día de la semana laboral, no es no lectivo completo y, con conClase, tampoco de la clase de trabajo
	private static boolean esLaboral(Calendar c, boolean conClase) {
		String clave = bbddSoloDia(c);
		return esDiaSemanaLaboral(c.get(Calendar.DAY_OF_WEEK))
				&& !diasNoLectivosCompletos.contains(clave)
				&& !(conClase && diasNoLectivosClase.contains(clave));
	}

	// Copia a las 00:00 avanzando (paso 1) o retrocediendo (paso -1) hasta un día laboral
	private static Calendar diaLaboral(Calendar fecha, boolean conClase, int paso) {
		if (fecha == null) {
			return null;
		}
		Calendar c = fechaHoraCero(fecha);
		for (int n = 0; n < diasLimite && !esLaboral(c, conClase); n++) {
			c.add(Calendar.DAY_OF_MONTH, paso);
		}
		return c;
	}

	public static Calendar diaLaboralOSiguiente(Calendar fecha, boolean conClase) {
		return diaLaboral(fecha, conClase, 1);
	}

	public static Calendar diaLaboralOAnterior(Calendar fecha, boolean conClase) {
		return diaLaboral(fecha, conClase, -1);
	}

	// Último día laboral antes de la fecha, sin contarla (el fin de un parcial ante el inicio del siguiente)
	public static Calendar diaLaboralAnterior(Calendar fecha, boolean conClase) {
		Calendar c = fechaHoraCero(fecha);
		c.add(Calendar.DAY_OF_MONTH, -1);
		return diaLaboralOAnterior(c, conClase);
	}

	// Primera fecha y hora, desde la dada, en una hora de clase de la MateriaClase de trabajo en un día laboral.
	// null si no hay MateriaClase de trabajo o no tiene horas en días laborales.
	public static Calendar getFechaHoraLaboralOSiguiente(Calendar fecha, boolean conClase) {
		String idMC = MateriaClase.getIdMateriaClaseDeTrabajo();
		if (fecha == null || idMC == null) {
			return null;
		}
		BBDD bbdd = PCuaderno.MiPCuaderno.bbdd;
		Vector<Integer> dias = bbdd.consultarDiasSemanaMateriaClase(idMC);
		boolean hayDias = false;
		for (int i = 0; i < dias.size(); i++) {
			if (esDiaSemanaLaboral(dias.get(i))) {
				hayDias = true;
			}
		}
		Calendar resultado = null;
		if (hayDias) {
			Calendar c = (Calendar) fecha.clone();
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			for (int n = 0; resultado == null && n < diasLimite; n++) {
				if (dias.contains(c.get(Calendar.DAY_OF_WEEK)) && esLaboral(c, conClase)) {
					if (idMC.equals(bbdd.consultarIdMateriaClaseParaFechaHora(c))) {
						// Ya está dentro de una hora de clase
						resultado = c;
					} else {
						resultado = bbdd.consultarHoraSiguienteParaFechaMateriaClase(c, idMC);
					}
				}
				c = fechaHoraCero(c);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return resultado;
	}

	// Constructores (mes de 1 a 12, como lo devuelve SQL)
	private static Calendar dia(int agno, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		c.set(agno, mes, dia, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static Calendar fecha(String dia, String mes, String agno) {
		return dia(Integer.parseInt(agno), Integer.parseInt(mes) - 1, Integer.parseInt(dia));
	}

	public static Calendar fechaHora(String dia, String mes, String agno, String hora, String minuto) {
		Calendar c = fecha(dia, mes, agno);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
		c.set(Calendar.MINUTE, Integer.parseInt(minuto));
		return c;
	}

	public static Calendar fechaHoraCero(Calendar c) {
		Calendar r = (Calendar) c.clone();
		r.set(Calendar.HOUR_OF_DAY, 0);
		r.set(Calendar.MINUTE, 0);
		r.set(Calendar.SECOND, 0);
		r.set(Calendar.MILLISECOND, 0);
		return r;
	}

	// Horas sobre una misma fecha base (1 de enero de 1970), con segundos a 0
	public static Calendar hora(String hora, String minuto) {
		return hora(entero(hora), entero(minuto));
	}

	public static Calendar hora(int hora, int minuto) {
		Calendar c = dia(1970, Calendar.JANUARY, 1);
		c.set(Calendar.HOUR_OF_DAY, hora);
		c.set(Calendar.MINUTE, minuto);
		return c;
	}

	// null o vacío cuenta como 0
	private static int entero(String s) {
		return (s == null || s.equals("")) ? 0 : Integer.parseInt(s);
	}

	// Literales SQL (DATE y TIME de HSQLDB)
	public static String bbddSoloDia(Calendar c) {
		return String.format(Locale.ROOT, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	public static String bbddSoloHora(Calendar c) {
		return String.format(Locale.ROOT, "%02d:%02d:00", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	// Textos para mostrar
	public static String formaFechaDia(Calendar c) {
		if (c == null) {
			return null;
		}
		return new SimpleDateFormat("EEE dd-MMM-yyyy", Locale.getDefault()).format(c.getTime());
	}

	public static String formaFechaDia(String dia, String mes, String agno) {
		return formaFechaDia(fecha(dia, mes, agno));
	}

	public static String formaFechaDiaHora(Calendar c) {
		if (c == null) {
			return null;
		}
		return formaFechaDia(c) + " " + String.format(Locale.ROOT, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	public static String formaUHoraria(String hIni, String mIni, String hFin, String mFin) {
		return String.format(Locale.ROOT, "%02d:%02d-%02d:%02d",
				Integer.parseInt(hIni), Integer.parseInt(mIni), Integer.parseInt(hFin), Integer.parseInt(mFin));
	}

	public static String diaCorto(Calendar c) {
		return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
	}

	public static String diaLargo(Calendar c) {
		return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
	}

	public static String mesLargo(Calendar c) {
		return c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
	}

	// Para nombres de archivo: yyyyMMdd_HHmmss
	public static String nomArchivoFecha(Calendar c) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(c.getTime());
	}
}
