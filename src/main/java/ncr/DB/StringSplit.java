/*
 * Extracts the text between two numbered occurrences of a delimiter character; split first asks
 * middleCount how many delimiters there are, and that count bounds its scan.
 */
package ncr.DB;

public class StringSplit 
{
	public void StringSplit()
	{
		
	}
	//根据分隔符delimiter截取字符串源source中从字符序号start到end之间的值
	public String split(String source,char delimiter,int start,int end)
	{
		int num = middleCount(source,delimiter);
		int start_num = 0;
		int end_num = 0;
		String middle = "";
		
		// end 0 means read to the end of source; otherwise start must be below end, or an empty
		// string is returned.
		if(start>=end&&end!=0)
		{
			System.out.println("错误的截取顺序，请检查");
		}
		else
		{
			String input_addr = source;
			int middle_index = input_addr.indexOf(delimiter);
			int left_length = source.length();
			// Each pass adds the offset just past the next delimiter, so start_num ends just after
			// delimiter number start and end_num just after delimiter number end; for "a,b,c",
			// ',', 1, 2 they become 2 and 4.
			for(int j=1;j<=num;j++)
			{
				if(j<=start)
				{
					start_num +=middle_index+1;
				}
				
				if(j<=end)
				{
					end_num +=middle_index+1;
				}
				
				if(end == 0)
				{
					end_num = source.length();
				}
				
				input_addr = input_addr.substring(middle_index+1,left_length);
				left_length = left_length - middle_index - 1;
				if(j<num)
				{
					middle_index = input_addr.indexOf(delimiter);
				}
			}
			
			// an end past the last delimiter also reads to the end of source
			if(end == 0 || end > num)
			{
				middle = source.substring(start_num,source.length());
			}
			else
			{
				// The -1 drops delimiter end itself, so the example returns "b"; start 0 reads
				// from the beginning.
				middle = source.substring(start_num,end_num-1);
			}
		}
		return middle;
	}
	//返回输入地址中包含分隔符的个数
	public int middleCount(String source,char delimiter)
	{
		int input_length = source.length(); //输入地址的总长度
		int middle_length = 0;
		int all_num = 0;
		int i = source.indexOf(delimiter);  //分隔符的位置
		String temp_input_addr = source;   //输入参数地址
		
		// Each hit is cut off together with everything before it, so "a,b,c" counts 2 and leaves
		// "c", which is printed.
		while(i>=0)
		{
			all_num++; 
			middle_length = i;
			temp_input_addr = temp_input_addr.substring(middle_length+1,input_length);
			input_length = input_length - middle_length - 1;
			i = temp_input_addr.indexOf(delimiter);
		}
		System.out.println(temp_input_addr+"\tall_num="+all_num);
		return all_num;
	}
}
