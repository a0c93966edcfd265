import java.util.Calendar;
import java.util.Vector;

public class MateriaClase {
	// Ids de trabajo (null: ninguno)
	private static String idMateriaClase = null;
	private static String idMateria = null;
	private static String idClase = null;
	private static String idNivel = null;
	private static String idTitulo = null;
	private static String idEnsenanza = null;

	// Materia-clase que se imparte en la fecha de trabajo o, si no hay, la primera.
	public static void inicializar() {
		Calendar f = (Fecha.fechaDeTrabajo != null ? Fecha.fechaDeTrabajo : Calendar.getInstance());
		String id = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClaseParaFechaHora(f);
		if (id == null) {
			id = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClasePrimera();
		}
		fijarMateriaClase(id);
	}

	public static void fijarMateriaClase(String idMC) {
		ponerFila(PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClase(idMC));
		idMateriaClase = idMC;
		redefinir();
	}

	// La materia manda: la clase es la dada si existe el par, si no otra de la materia, o ninguna.
	public static void fijarMateriaClaseParaMateria(String idM, String idC) {
		if (idM == null) {
			// Nivel, título y enseñanza no cambian
			idMateriaClase = null;
			idMateria = null;
			idClase = idC;
		} else {
			// Sin clase, "-1" no casa con ninguna y la consulta pasa directamente a cualquier clase de la materia
			ponerFila(PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClaseParaMateria(idM, idC != null ? idC : "-1"));
			idMateria = idM;
		}
		redefinir();
	}

	// La clase manda: la materia es la dada si existe el par, si no otra de la clase, o ninguna.
	public static void fijarMateriaClaseParaClase(String idM, String idC) {
		if (idC == null) {
			// Sin clase: nivel, título y enseñanza de la materia, si la hay
			if (idM != null) {
				Vector<String> fila = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClaseParaMateria(idM, "-1");
				if (fila != null) {
					idNivel = fila.get(3);
					idTitulo = fila.get(4);
					idEnsenanza = fila.get(5);
				}
			}
			idMateriaClase = null;
			idMateria = idM;
			idClase = null;
		} else {
			// Sin materia, "-1" no casa con ninguna y la consulta pasa directamente a cualquier materia de la clase
			ponerFila(PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClaseParaClase(idM != null ? idM : "-1", idC));
			idClase = idC;
		}
		redefinir();
	}

	// Fila: [0] MATERIA_CLASE.ID, [1] MATERIA, [2] CLASE, [3] NIVELES.ID, [4] TITULOS.ID, [5] ENSENANZAS.ID
	private static void ponerFila(Vector<String> fila) {
		idMateriaClase = (fila != null ? fila.get(0) : null);
		idMateria = (fila != null ? fila.get(1) : null);
		idClase = (fila != null ? fila.get(2) : null);
		idNivel = (fila != null ? fila.get(3) : null);
		idTitulo = (fila != null ? fila.get(4) : null);
		idEnsenanza = (fila != null ? fila.get(5) : null);
	}

	// Los parciales son de la materia y los días no lectivos propios, de la clase.
	private static void redefinir() {
		Parcial.defParciales();
		Fecha.actualizarDiasNoLectivosClase();
	}

	public static String getIdMateriaClaseDeTrabajo() {
		return idMateriaClase;
	}

	public static String getIdMateriaDeTrabajo() {
		return idMateria;
	}

	public static String getIdClaseDeTrabajo() {
		return idClase;
	}

	public static String getIdNivelDeTrabajo() {
		return idNivel;
	}

	public static String getIdTituloDeTrabajo() {
		return idTitulo;
	}

	public static String getIdEnsenanzaDeTrabajo() {
		return idEnsenanza;
	}

	// Id de la materia-clase del par exacto, o null. No cambia la de trabajo.
	public static String getIdMateriaClase(String idM, String idC) {
		Vector<String> fila = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClase(idM, idC);
		return (fila != null ? fila.get(0) : null);
	}

	// Tiempos en minutos de clase de la materia-clase de trabajo, en los días lectivos
	// desde el inicio del primer parcial hasta el fin del último.

	// Minutos impartidos hasta la fecha (la hora en curso cuenta en parte).
	public static Integer llevaMateriaClase(Calendar fecha) {
		if (fecha == null) {
			return 0;
		}
		return minutosHasta(fecha);
	}

	// Minutos que quedan desde la fecha; con null, el total.
	public static Integer disponibleMateriaClase(Calendar fecha) {
		Integer total = minutosHasta(null);
		if (fecha == null) {
			return total;
		}
		return total - minutosHasta(fecha);
	}

	// Fecha y hora en que se alcanza el minuto dado (desde 0), o null si queda fuera.
	public static Calendar fechaDuracionMateriaClase(Integer minutos) {
		if (minutos == null || minutos < 0) {
			return null;
		}
		Vector<Vector<String>> uhs = uhsDeTrabajo();
		if (uhs == null) {
			return null;
		}
		int total = 0;
		Calendar fin = Parcial.getFechaFinParcial(Parcial.numeroParciales());
		Calendar dia = Fecha.diaLaboralOSiguiente(Parcial.getFechaInicioParcial(1), true);
		while (!dia.after(fin)) {
			for (int i = 0; i < uhs.size(); i++) {
				Vector<String> uh = uhs.get(i);
				if (Integer.parseInt(uh.get(1)) == dia.get(Calendar.DAY_OF_WEEK)) {
					int inicio = minutosDia(uh.get(2), uh.get(3));
					int duracion = minutosDia(uh.get(4), uh.get(5)) - inicio;
					if (total + duracion > minutos) {
						Calendar f = (Calendar) dia.clone();
						int m = inicio + minutos - total;
						f.set(Calendar.HOUR_OF_DAY, m / 60);
						f.set(Calendar.MINUTE, m % 60);
						f.set(Calendar.SECOND, 0);
						f.set(Calendar.MILLISECOND, 0);
						return f;
					}
					total += duracion;
				}
			}
			dia = siguienteDia(dia);
		}
		return null;
	}

	// Minutos de clase hasta la fecha dada; con null, todos los del periodo. 0 si no hay datos.
	private static int minutosHasta(Calendar fecha) {
		Vector<Vector<String>> uhs = uhsDeTrabajo();
		if (uhs == null) {
			return 0;
		}
		int total = 0;
		Calendar fin = Parcial.getFechaFinParcial(Parcial.numeroParciales());
		Calendar dia = Fecha.diaLaboralOSiguiente(Parcial.getFechaInicioParcial(1), true);
		while (!dia.after(fin)) {
			// Antes del día de la fecha cuenta todo; en el mismo día, hasta su hora; después, nada
			int limite = Integer.MAX_VALUE;
			if (fecha != null) {
				int cmp = claveDia(dia) - claveDia(fecha);
				if (cmp > 0) {
					break;
				} else if (cmp == 0) {
					limite = fecha.get(Calendar.HOUR_OF_DAY) * 60 + fecha.get(Calendar.MINUTE);
				}
			}
			for (int i = 0; i < uhs.size(); i++) {
				Vector<String> uh = uhs.get(i);
				if (Integer.parseInt(uh.get(1)) == dia.get(Calendar.DAY_OF_WEEK)) {
					int inicio = minutosDia(uh.get(2), uh.get(3));
					int hasta = Math.min(minutosDia(uh.get(4), uh.get(5)), limite);
					total += Math.max(0, hasta - inicio);
				}
			}
			dia = siguienteDia(dia);
		}
		return total;
	}

	// Horas de la materia-clase de trabajo: [1] DIA_SEMANA, [2..3] inicio, [4..5] fin.
	// null si no hay materia-clase, horas o parciales.
	private static Vector<Vector<String>> uhsDeTrabajo() {
		if (idMateriaClase == null || Parcial.numeroParciales() == 0) {
			return null;
		}
		Vector<Vector<String>> uhs = PCuaderno.MiPCuaderno.bbdd.consultarUHMateriaClase(idMateriaClase);
		if (uhs == null || uhs.size() == 0) {
			return null;
		}
		return uhs;
	}

	// Día lectivo (para la clase de trabajo) siguiente al dado.
	private static Calendar siguienteDia(Calendar dia) {
		Calendar s = (Calendar) dia.clone();
		s.add(Calendar.DAY_OF_MONTH, 1);
		return Fecha.diaLaboralOSiguiente(s, true);
	}

	private static int claveDia(Calendar f) {
		return f.get(Calendar.YEAR) * 1000 + f.get(Calendar.DAY_OF_YEAR);
	}

	private static int minutosDia(String hora, String minuto) {
		return Integer.parseInt(hora) * 60 + Integer.parseInt(minuto);
	}
}
