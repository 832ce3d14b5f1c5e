package br.com.evridor.ereader.andr.integ;

import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe responsavel por prover o armazenamento e sincronia das confirmacoes de Fulfilments recebidas.
 *
 */
public class ConfirmaFulfilmentManage {

	private static final String FOLDER_PENDENTES = "/pendentesEnvio";
	
	
	/**
	 * Sincronia as confirmacoes pendentes.
	 */
	public static synchronized void syncConfirmacoesPendentes(){
		
		
		List<ConfirmaFulfillment> lista = capturaInfoPendentes();
		
		if(lista == null || lista.size() == 0 )
			return;
		
		for (int i = 0; i < lista.size(); i++) {
			
			ConfirmaFulfillment confirma = lista.get(i);
			
			 boolean resposta = WS.confirmaFulfillment(confirma);
			 
			 if(resposta){
				 delete(confirma);
			 }
			
		}
		
	}
	
	
	/**
	 * Captura informacoes pendentes gravadas.
	 *
	 * @return the list< confirma fulfillment>
	 */
	private static List<ConfirmaFulfillment> capturaInfoPendentes() {
		
		String PATH =  Configuration.dataDirectory()+FOLDER_PENDENTES;
		
		File diretorio = new File(PATH);
		
		List<ConfirmaFulfillment> listResult = null;
		
		
		if(diretorio.isDirectory() == false){
			return null;
		}else{
			
			listResult = new ArrayList<ConfirmaFulfillment>();
			
				for(int i=0; i<diretorio.listFiles().length; i++) {
					
				   File file = diretorio.listFiles()[i];
				   
				   ConfirmaFulfillment confirma = (ConfirmaFulfillment)Utilities.openSerializable(file);
				   
				   listResult.add(confirma);
				}
		}
		
		
		
		return listResult;
	
	}
	
	
	/**
	 * Metodo para deletar o objeto apos confirmacao no servidor.
	 *
	 * @param confirma Objeto de confirmacao.
	 */
	private static void delete(ConfirmaFulfillment confirma){
		
		String PATH =  Configuration.dataDirectory()+FOLDER_PENDENTES;
		
		File file = new File(PATH+"/"+confirma.getCdFulfillment());
		
		file.delete();
		
	}
	
	
	/**
	 * Persiste confirmacao gravando a info de confirmacao.
	 *
	 * @param confirma the confirma
	 */
	public static void persiste(ConfirmaFulfillment confirma){
		
		String PATH =  Configuration.dataDirectory()+FOLDER_PENDENTES;
		
		try{
			
			File path = new File(PATH);

			if (path.isDirectory() == false) {
				path.mkdirs();
			}

		}catch(Exception e){
		}
		
		
		File file = new File(PATH+"/"+confirma.getCdFulfillment());
		
		Utilities.saveSerializable(file, confirma);
		
	}

	
}
