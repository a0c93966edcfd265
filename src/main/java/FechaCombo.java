import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.widgets.Combo;

public class FechaCombo {

	private Combo combo = null;//Combo
	/**
	 * Kept parallel to the combo items: position i holds the day (at 00:00) of combo item i, in
	 * chronological order, so every add or clear must touch both.
	 */
	private Vector<Calendar> fechas = new Vector<Calendar>();//Fechas de cada elemento en el combo
	//------------------------------------------------------------------------------------------
	//                        Inicializacion
	//------------------------------------------------------------------------------------------
	public FechaCombo(Combo combo){//Constructor
		this.combo = combo;//Guardamos el combo
	}//Fin FechaCombo
	//------------------------------------------------------------------------------------------
	//                        Relleno del combo
	//------------------------------------------------------------------------------------------
	//rellenarDesdeFecha: Rellena el combo con todos los días desde una fecha hasta el fin de curso (Borrando lo anterior)
	//  Calendar desde: primer día a listar (null para empezar en el inicio de curso)
	public void rellenarDesdeFecha(Calendar desde){
		this.borrar();
		Calendar dia = Fecha.fechaHoraCero((Calendar)(desde!=null?desde:Fecha.inicioCurso).clone());
		while (dia.compareTo(Fecha.finCurso)<=0){
			this.anadir(dia);
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}
	}//Fin rellenarDesdeFecha
	//rellenarLectivosDesdeHastaFecha: Rellena el combo con los días lectivos entre dos fechas, ambas incluidas (Borrando lo anterior)
	//  Calendar desde, hasta: límites del listado (null para el inicio o el fin de curso)
	//  boolean conClase: se pasa tal cual a Fecha.diaLaboralOSiguiente
	public void rellenarLectivosDesdeHastaFecha(Calendar desde, Calendar hasta, boolean conClase){
		this.borrar();
		Calendar fin = Fecha.fechaHoraCero((Calendar)(hasta!=null?hasta:Fecha.finCurso).clone());
		Calendar dia = Fecha.fechaHoraCero((Calendar)(desde!=null?desde:Fecha.inicioCurso).clone());
		// diaLaboralOSiguiente is inclusive, so each step jumps straight to the next day that
		// passes Fecha's own working-day test with the same flag.
		dia = Fecha.diaLaboralOSiguiente(dia, conClase);
		while (dia.compareTo(fin)<=0){
			this.anadir(dia);
			dia = (Calendar)dia.clone();
			dia.add(Calendar.DAY_OF_MONTH, 1);
			dia = Fecha.diaLaboralOSiguiente(dia, conClase);
		}
	}//Fin rellenarLectivosDesdeHastaFecha
	//rellenarLectivosParcialDesdeFechaMateria: Rellena el combo con los días lectivos de un parcial de la materia de trabajo,
	//                     a partir de una fecha (Borrando lo anterior)
	//  Integer parcial: número de parcial (null para todo el curso)
	//  Calendar desde: primer día a listar si es posterior al inicio del parcial (null para no limitar)
	//  boolean conClase: se pasa tal cual a Fecha.diaLaboralOSiguiente
	public void rellenarLectivosParcialDesdeFechaMateria(Integer parcial, Calendar desde, boolean conClase){
		Calendar inicio = Fecha.inicioCurso;
		Calendar fin = Fecha.finCurso;
		if (parcial!=null){
			// The same bounds BBDD uses for consultarEvaluablesMateriaClaseParcial, so that every
			// evaluable listed in the partial has its date here.
			int p = parcial.intValue();
			inicio = p>1?Parcial.getFechaInicioParcial(p):Fecha.inicioCurso;
			fin = p<Parcial.numeroParciales()?Fecha.diaLaboralAnterior(Parcial.getFechaInicioParcial(p+1),true):Fecha.finCurso;
		}
		// The later of the two lower bounds
		if (desde!=null && desde.compareTo(inicio)>0) inicio = desde;
		this.rellenarLectivosDesdeHastaFecha(inicio, fin, conClase);
	}//Fin rellenarLectivosParcialDesdeFechaMateria
	//rellenarLectivosYDiaConcreto: Rellena el combo con los días lectivos del curso y además un día concreto (Borrando lo anterior)
	//  Calendar dia: día que se añade en su sitio aunque no sea lectivo
	public void rellenarLectivosYDiaConcreto(Calendar dia){
		// Only weekends and whole-day non-teaching days are left out, as when such a day is created
		this.rellenarLectivosDesdeHastaFecha(Fecha.inicioCurso, Fecha.finCurso, false);
		if (dia!=null) this.posicion(dia);
	}//Fin rellenarLectivosYDiaConcreto
	//borrar: Borra todas las fechas del combo
	public void borrar(){
		this.combo.removeAll();
		this.fechas.clear();
	}//Fin borrar
	public void habilitar(){
		this.combo.setEnabled(true);
	}//Fin habilitar
	public void deshabilitar(){
		this.combo.setEnabled(false);
	}//Fin deshabilitar
	//------------------------------------------------------------------------------------------
	//                        Selección
	//------------------------------------------------------------------------------------------
	//seleccionarFecha: Selecciona el día de una fecha (sin mirar la hora); si no está en el combo lo añade en su sitio
	//  Calendar fecha: fecha a seleccionar (null para no seleccionar nada)
	public void seleccionarFecha(Calendar fecha){
		// Combo.select sends no selection event, so nothing is written to the database here.
		if (fecha==null) this.combo.deselectAll();
		else this.combo.select(this.posicion(fecha));
	}//Fin seleccionarFecha
	//fechaSeleccionada: Devuelve una copia del día seleccionado a las 00:00, o null si ninguno
	public Calendar fechaSeleccionada(){
		// A copy, because callers store it in Fecha.fechaDeTrabajo and change its time.
		return this.combo.getSelectionIndex()>=0?(Calendar)this.fechas.get(this.combo.getSelectionIndex()).clone():null;
	}//Fin fechaSeleccionada
	//------------------------------------------------------------------------------------------
	//                        Auxiliares
	//------------------------------------------------------------------------------------------
	//anadir: Añade al final del combo una copia del día a las 00:00
	private void anadir(Calendar fecha){
		Calendar dia = Fecha.fechaHoraCero((Calendar)fecha.clone());
		this.combo.add(Fecha.formaFechaDia(dia));
		this.fechas.add(dia);
	}//Fin anadir
	//posicion: Devuelve la posición del día en el combo, añadiéndolo en orden si no estaba
	private int posicion(Calendar fecha){
		Calendar dia = Fecha.fechaHoraCero((Calendar)fecha.clone());
		int i = 0;
		while (i<this.fechas.size() && this.fechas.get(i).compareTo(dia)<0) i++;
		if (i==this.fechas.size() || this.fechas.get(i).compareTo(dia)!=0){
			this.combo.add(Fecha.formaFechaDia(dia), i);
			this.fechas.add(i, dia);
		}
		return i;
	}//Fin posicion
}
