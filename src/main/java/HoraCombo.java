import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;

public class HoraCombo {

	private Combo combo = null;//Combo
	/**
	 * The combo's own foreground, kept so that valido(true) can return to it after an invalid
	 * state. The item text ("07", "13") is the value itself, so no id vector is kept.
	 */
	private Color color = null;
	//------------------------------------------------------------------------------------------
	//                        Inicializacion
	//------------------------------------------------------------------------------------------
	public HoraCombo(Combo combo){//Constructor
		this.combo = combo;//Guardamos el combo
		this.color = combo.getForeground();
	}//Fin HoraCombo
	//------------------------------------------------------------------------------------------
	//                        Relleno del combo
	//------------------------------------------------------------------------------------------
	//rellenaComboLaborales: Rellena el combo con las horas de trabajo, de 07 a 22 (Borrando lo anterior)
	public void rellenaComboLaborales(){
		this.rellena(7, 22);
	}//Fin rellenaComboLaborales
	//rellenaComboTodas: Rellena el combo con todas las horas, de 00 a 23 (Borrando lo anterior)
	public void rellenaComboTodas(){
		this.rellena(0, 23);
	}//Fin rellenaComboTodas
	//borrar: Borra todas las horas del combo
	public void borrar(){
		this.combo.removeAll();
	}//Fin borrar
	public void habilitar(){
		this.combo.setEnabled(true);
	}//Fin habilitar
	public void deshabilitar(){
		this.combo.setEnabled(false);
	}//Fin deshabilitar
	//valido: Muestra el texto en rojo si no es válido, o con su color si lo es
	public void valido(boolean valor){
		this.combo.setForeground(valor?this.color:this.combo.getDisplay().getSystemColor(SWT.COLOR_RED));
	}//Fin valido
	//------------------------------------------------------------------------------------------
	//                        Selección
	//------------------------------------------------------------------------------------------
	//seleccionarHora: Selecciona la hora de igual valor ("8" o "08"); si no está en el combo la añade en su sitio
	//  String hora: hora a seleccionar (null para no seleccionar nada)
	public void seleccionarHora(String hora){
		// Combo.select sends no selection event, so nothing is written to the database here.
		if (hora==null){
			this.combo.deselectAll();
			return;
		}
		int valor = Integer.parseInt(hora.trim());
		int i = 0;
		while (i<this.combo.getItemCount() && Integer.parseInt(this.combo.getItem(i))<valor) i++;
		// A stored hour outside the list (e.g. chained past the working hours) is added, so that
		// there is always a selection afterwards.
		if (i==this.combo.getItemCount() || Integer.parseInt(this.combo.getItem(i))!=valor)
			this.combo.add(String.format("%02d", valor), i);
		this.combo.select(i);
	}//Fin seleccionarHora
	//horaSeleccionada: Devuelve el texto de la hora seleccionada, o null si ninguna
	public String horaSeleccionada(){
		return this.combo.getSelectionIndex()>=0?this.combo.getItem(this.combo.getSelectionIndex()):null;
	}//Fin horaSeleccionada
	//------------------------------------------------------------------------------------------
	//                        Auxiliares
	//------------------------------------------------------------------------------------------
	//rellena: Rellena el combo con las horas de desde a hasta, ambas incluidas, con dos cifras
	private void rellena(int desde, int hasta){
		this.borrar();
		for (int h=desde; h<=hasta; h++) this.combo.add(String.format("%02d", h));
	}//Fin rellena
}
