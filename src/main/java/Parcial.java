import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.widgets.Combo;

public class Parcial {
	private Calendar fPrimera;
	private Calendar fUltima;

	private Parcial(Calendar iniciaParcial, Calendar finParcial) {
		this.fPrimera = iniciaParcial;
		this.fUltima = finParcial;
	}

	public Calendar getfPrimera() {
		return fPrimera;
	}

	public Calendar getfUltima() {
		return fUltima;
	}

	private static Vector<Parcial> parciales = new Vector<Parcial>();

	public static void inicializar() {
		// Los parciales se definen con defParciales() cuando se conoce la materia de trabajo.
	}
	
	public static void defParciales() {
		parciales.removeAllElements();
		Vector<Vector<String>> fechas = PCuaderno.MiPCuaderno.bbdd.consultarParcial(MateriaClase.getIdMateriaDeTrabajo(), null);
		if (fechas != null) {
			for (int i = 0; i < fechas.size(); i++) {
				Calendar fi=Fecha.fechaHora(fechas.get(i).get(2),fechas.get(i).get(3),fechas.get(i).get(4),"0","0");
				Calendar ff=Fecha.fechaHora(fechas.get(i).get(5),fechas.get(i).get(6),fechas.get(i).get(7),"23","59");
				parciales.add(new Parcial(fi,ff));
			}
		}
	}

	// Métodos de utilidades
	public static void setParcialDeTrabajo(Integer p) {
		// Sin horas de clase (null) queda la fecha sin más: ahora, o el primer día del parcial
		Calendar ahora = Calendar.getInstance();
		Calendar fechaActual = Fecha.getFechaHoraLaboralOSiguiente(ahora, true);
		if (fechaActual == null) fechaActual = ahora;
		Integer parcialActual = getParcial(fechaActual);
		if (p.equals(parcialActual)) {
			Fecha.fechaDeTrabajo = fechaActual;
		} else {
			Fecha.fechaDeTrabajo = Fecha.getFechaHoraLaboralOSiguiente(Parcial.getFechaInicioParcial(p), true);
			if (Fecha.fechaDeTrabajo == null) Fecha.fechaDeTrabajo = (Calendar) Parcial.getFechaInicioParcial(p).clone();
		}
	}

	public static void rellenarParciales(Combo comboParciales) {
		if (comboParciales != null) {
			comboParciales.removeAll();
			for (int p=1; p <= parciales.size(); p++) {
				comboParciales.add(String.valueOf(p));
				if (p == Parcial.getParcial(Fecha.fechaDeTrabajo)) {
					comboParciales.select(p-1);
				}
			}
			if (comboParciales.getSelectionIndex()<0) {
				comboParciales.select(0);
			}
		}
	}

	public static int getParcial(Calendar f) {
		int p = -1;
		if (parciales.size()>0) {
			// -1: si no hay parciales
			// 1: si la fecha es anterior a la 1ra fecha del primer parcial
			// >0: número del último parcial cuya 1ra fecha es <= la fecha
			if (f.compareTo(parciales.get(0).getfPrimera())>=0) {
				p = 0;
				while(++p<parciales.size() && f.compareTo(parciales.get(p).getfPrimera())>=0);
			} else {
				p = 1;
			}
		}
		return p;
	}
	public static int getParcialEstricto(Calendar f) {
		int p = -1;
		if (parciales.size()>0) {
			// -1: si no hay parciales o la fecha queda fuera del curso
			// >0: número del último parcial cuya 1ra fecha es <= la fecha
			if (f.compareTo(parciales.get(0).getfPrimera())>=0) {
				p = 0;
				while(++p<parciales.size() && f.compareTo(parciales.get(p).getfPrimera())>=0);
				if (f.compareTo(Parcial.getFechaFinParcial(Parcial.numeroParciales()))>0) {
					p = -1;
				}
			} else {
				p = -1;
			}
		}
		return p;
	}
	
	public static Calendar getFechaInicioParcial(int p) {
		Calendar f = null;
		if (p>0 && p<=parciales.size()) {
			f = parciales.get(p-1).getfPrimera();
		}
		return f;
	}
	
	public static Calendar getFechaFinParcial(int p) {
		Calendar f = null;
		if (p>0 && p<=parciales.size()) {
			f = parciales.get(p-1).getfUltima();
		}
		return f;
	}

	public static int numeroDiasCurso() {
		// Sin parciales, el curso entero (de Fecha.inicioCurso a Fecha.finCurso)
		long fin = (numeroParciales() > 0 ? getFechaFinParcial(numeroParciales()) : Fecha.finCurso).getTimeInMillis();
		long inicio = (numeroParciales() > 0 ? getFechaInicioParcial(1) : Fecha.inicioCurso).getTimeInMillis();
		return (int) ((fin - inicio) / (24L * 60 * 60 * 1000));
	}

	public static int numeroParciales() {
		return parciales.size();
	}
	
	public static void imprimirParciales() {
		for (int i = 1; i <= parciales.size(); i++) {
		}
	}
}
