import java.util.Vector;

public class BBDD {

	/** 
	 * Metodo que actualiza los valores de configuracion de la base de datos.  
	 */
	public void configuracionActualizar() {

		System.out.print("Update configuration values... ");
		String sql=null;

		// Version 0.1 lacks the CONFIGURACION table, so this branch creates it and also applies
		// every 0.2 change. The stored values are handled by configuracionValores() rather than by
		// the read-or-insert step below.
		if(bbddVersion_0_1()){				
			// añadir campo minimo a la tabla tipos_evaluables.
			sql="CREATE TABLE CONFIGURACION(ID INT IDENTITY, MESINICIOCURSO INT, MESESCURSO INT, AGNOINICIOCURSO INT);"
					+"ALTER TABLE TIPOS_EVALUABLE ADD MINIMO DECIMAL(3,1) DEFAULT 0 NOT NULL;"
					+"ALTER TABLE EVALUABLES ADD RECUPERA INT DEFAULT NULL;"								
					+"ALTER TABLE EVALUABLES DROP COLUMN DIA_INICIO;"			
					+"ALTER TABLE EVALUABLES DROP CONSTRAINT IDX_EVALUABLES_FK0;"
					+"ALTER TABLE EVALUABLES DROP COLUMN UH_INICIO;"
					+"CREATE TABLE EVALUABLES_NODOS(EVALUABLE INT NOT NULL, NODO INT NOT NULL);"
					+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);"
					+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK1 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);"
			;		
			System.out.println("from version 0.1 ... " + sqlEjecuta(sql));
			configuracionValores();
		} else {
			// Version 0.2 already has CONFIGURACION, so only the EVALUABLES changes are applied
			// here.
			if(bbddVersion_0_2()){					
				sql=	"ALTER TABLE EVALUABLES DROP COLUMN DIA_INICIO;"			
						+"ALTER TABLE EVALUABLES DROP CONSTRAINT IDX_EVALUABLES_FK0;"
						+"ALTER TABLE EVALUABLES DROP COLUMN UH_INICIO;"
						+"CREATE TABLE EVALUABLES_NODOS (EVALUABLE INT NOT NULL, NODO INT NOT NULL);"
						+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK0 FOREIGN KEY (EVALUABLE) REFERENCES EVALUABLES (ID);"
						+"ALTER TABLE EVALUABLES_NODOS ADD CONSTRAINT IDX_EVALUABLES_NODOS_FK1 FOREIGN KEY (NODO) REFERENCES PROGRAMACION_NODO (ID);"
				;
				System.out.println("from version 0.2 ... " + sqlEjecuta(sql));
			}
			
			sql="SELECT * FROM CONFIGURACION;";
			Vector <Vector <String>> confi=sqlConsulta(sql);
			if(confi.size()>0){
				// ya se ha actualizado la configuracion en la tabla de configuracion.
				Fecha.MesInicioCurso=Integer.valueOf(confi.get(0).get(1));
				Fecha.MesesLectivosCurso=Integer.valueOf(confi.get(0).get(2));
				Fecha.AgnoInicioCurso=Integer.valueOf(confi.get(0).get(3));
				
				System.out.println(" was updated already");
			} else {
				// falta actualizar la configuracion.
				// salvar los valores en la tabla de configuracion.
				sql="INSERT INTO CONFIGURACION (MESINICIOCURSO,MESESCURSO,AGNOINICIOCURSO) VALUES ("+Fecha.MesInicioCurso+","+Fecha.MesesLectivosCurso+","+Fecha.AgnoInicioCurso+");";
				System.out.println(sqlEjecuta(sql));
			}
		}
	}	
}
